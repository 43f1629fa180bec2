/*
 * Settings screen with four switches (new-message notice, sound, vibration, eye-protection night
 * mode), links to password change, phone binding and About, and a logout button. onCreate stops
 * early when MarsControl has no login object; otherwise init looks up the views and wires the
 * listeners, then initview paints each switch from the shared OverallSituation flags. Each sound,
 * vibration or notice toggle flips a local boolean, writes 0 or 1 into the matching static flag,
 * and pushes all three flags to TopActivity's adapter. Eye mode is stored under key "eye" in the
 * "lock" preferences and applied through baseActivity.
 */
package com.dalrilio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.guard.MyApplication1;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;

import org.afinal.simplecache.ACache;

public class SettingActivity extends BaseActivity {

	/**
	 * 页面头部布局
	 */
	private RelativeLayout main_header;

	private ImageView main_header_back;

	private TextView main_header_name;

	private MyListener myListener;

	/**
	 * Public static handle to the live instance. It is set only after the login check passes and
	 * is nulled in onDestroy, so it stays null when onCreate returns early.
	 */
	public static SettingActivity settingActivity;

	private RelativeLayout new_msg;

	private RelativeLayout voice;
	private RelativeLayout eye;

	private RelativeLayout vibrate;

	private RelativeLayout new_msg_layout;

	private RelativeLayout voice_layout;
	private RelativeLayout eye_layout;

    private RelativeLayout phone_binding;


    private LinearLayout  setting_newpass;

	private RelativeLayout vibrate_layout;

	private TextView off1_text;

	private TextView on1_text;

	private TextView off2_text;

	private TextView on2_text;

	private TextView off3_text;

	private TextView on3_text;

	private ImageView on1_btn;

	private ImageView off1_btn;

	private ImageView on2_btn;

	private ImageView off2_btn;

	private ImageView on3_btn;

	private ImageView off3_btn;

	private ImageView eye_on_btn;
	private ImageView eye_off_btn;


    private TextView binding_phone;

	private TextView eye_on_text;
	private TextView eye_off_text;

    private LinearLayout setting_about;


	private Button exit_login_bt;

	/**
	 * Editor for the "lock" preferences, created in init. setEye and logout write the "eye" key
	 * through it and use commit, which writes synchronously.
	 */
	SharedPreferences.Editor editor ;

	/**
	 * These three booleans have inverted sense: true means the switch is currently off (flag 0),
	 * so the next click turns it on. initview sets them from the OverallSituation flags and
	 * onClick flips them, so both places must keep the same mapping.
	 */
	private boolean new_mag_bo = true;

	private boolean voice_bo = true;

	private boolean vibrate_bo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// With no login object, program state is cleared and the method returns. super.onCreate is
		// still called because Android throws if an activity skips it. No layout is set and
		// nothing is registered in this case.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			super.onCreate(savedInstanceState);
			return;
		}

		settingActivity = this;
		// Added to the shared context list here; onDestroy removes it again.
		OverallSituation.contextList.add(this);
		// requestWindowFeature has to come before setContentView, or Android rejects the feature
		// request once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);

        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

		init();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// Only the editor is kept. Prefs are written here but never read back in this class; the
		// eye state on screen comes from OverallSituation.ISETE.
		SharedPreferences sPreferences = getSharedPreferences("lock",MODE_PRIVATE);
		editor = sPreferences.edit();

		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("系统设置");

		OverallSituation.ActivityFlag = 4;

		myListener = new MyListener();

		new_msg_layout = (RelativeLayout) findViewById(R.id.new_msg_layout);

		voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);

		vibrate_layout = (RelativeLayout) findViewById(R.id.vibrate_layout);

		phone_binding = (RelativeLayout) findViewById(R.id.phone_binding);

        setting_about = (LinearLayout) findViewById(R.id.setting_about);

        setting_newpass = (LinearLayout) findViewById(R.id.setting_newpass);

		eye_layout = (RelativeLayout) findViewById(R.id.eye_layout);

		on1_btn = (ImageView) findViewById(R.id.on1_btn);

		off1_btn = (ImageView) findViewById(R.id.off1_btn);

		on2_btn = (ImageView) findViewById(R.id.on2_btn);

		off2_btn = (ImageView) findViewById(R.id.off2_btn);

		on3_btn = (ImageView) findViewById(R.id.on3_btn);

		off3_btn = (ImageView) findViewById(R.id.off3_btn);

		exit_login_bt = (Button) findViewById(R.id.exit_login_bt);

		eye_on_btn = (ImageView) findViewById(R.id.eye_on_btn);

		eye_off_btn = (ImageView) findViewById(R.id.eye_off_btn);

        binding_phone = (TextView) findViewById(R.id.binding_phone);

		on1_text = (TextView) findViewById(R.id.on1_text);

		off1_text = (TextView) findViewById(R.id.off1_text);

		on2_text = (TextView) findViewById(R.id.on2_text);

		off2_text = (TextView) findViewById(R.id.off2_text);

		on3_text = (TextView) findViewById(R.id.on3_text);

		off3_text = (TextView) findViewById(R.id.off3_text);
		eye_on_text = (TextView) findViewById(R.id.eye_on_text);

		eye_off_text = (TextView) findViewById(R.id.eye_off_text);

		new_msg = (RelativeLayout) findViewById(R.id.new_msg);

		vibrate = (RelativeLayout) findViewById(R.id.vibrate);

		eye = (RelativeLayout) findViewById(R.id.eye);

		voice = (RelativeLayout) findViewById(R.id.voice);

		main_header_back.setOnClickListener(myListener);

		exit_login_bt.setOnClickListener(myListener);

		new_msg_layout.setOnClickListener(myListener);

		voice_layout.setOnClickListener(myListener);

		vibrate_layout.setOnClickListener(myListener);

		eye_layout.setOnClickListener(myListener);

        phone_binding.setOnClickListener(myListener);

        setting_newpass.setOnClickListener(myListener);

        // The About row uses a touch listener instead of a click listener so it can swap its
        // background on press and on release.
        setting_about.setOnTouchListener(touchListener);

		// initview must run after every findViewById above, because it reads and changes the
		// switch views.
		initview();

	}

	/**
	 * 点击监听
	 *
	 */

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.main_header_back:
				finish();
				break;
			case R.id.new_msg_layout:

				// When the switch is off, a click shows setting_on, hides on3_btn and off3_text,
				// shows off3_btn and on3_text, and sets notifymsg to 1. The else branch reverses
				// all four and sets 0. Example: notifymsg 0 makes initview set new_mag_bo true;
				// one click gives notifymsg 1 and new_mag_bo false.
				if (new_mag_bo) {
					new_msg.setBackgroundResource(R.drawable.setting_on);
					on3_btn.setVisibility(View.GONE);
					off3_text.setVisibility(View.GONE);
					off3_btn.setVisibility(View.VISIBLE);
					on3_text.setVisibility(View.VISIBLE);
					new_mag_bo = false;
					OverallSituation.notifymsg = 1;
				} else {
					new_msg.setBackgroundResource(R.drawable.setting_off);
					on3_btn.setVisibility(View.VISIBLE);
					off3_text.setVisibility(View.VISIBLE);
					off3_btn.setVisibility(View.GONE);
					on3_text.setVisibility(View.GONE);
					new_mag_bo = true;
					OverallSituation.notifymsg = 0;
				}

				// All three flags are sent together after every toggle, so the adapter always
				// receives the full current state and not just the one that changed.
				TopActivity.topActivity.adapter.updateUserInfo(OverallSituation.notifymsg, OverallSituation.voiceflag, OverallSituation.vibrator);

				break;

			// Same pattern as the notice switch, using the first set of views and voiceflag.
			case R.id.voice_layout:
				if (voice_bo) {
					voice.setBackgroundResource(R.drawable.setting_on);
					on1_btn.setVisibility(View.GONE);
					off1_text.setVisibility(View.GONE);
					off1_btn.setVisibility(View.VISIBLE);
					on1_text.setVisibility(View.VISIBLE);
					voice_bo = false;
					OverallSituation.voiceflag = 1;
				} else {
					voice.setBackgroundResource(R.drawable.setting_off);
					on1_btn.setVisibility(View.VISIBLE);
					off1_text.setVisibility(View.VISIBLE);
					off1_btn.setVisibility(View.GONE);
					on1_text.setVisibility(View.GONE);
					voice_bo = true;
					OverallSituation.voiceflag = 0;
				}

				TopActivity.topActivity.adapter.updateUserInfo(OverallSituation.notifymsg, OverallSituation.voiceflag, OverallSituation.vibrator);
				break;

			// Same pattern again, using the second set of views and vibrator.
			case R.id.vibrate_layout:
				if (vibrate_bo) {
					vibrate.setBackgroundResource(R.drawable.setting_on);
					on2_btn.setVisibility(View.GONE);
					off2_text.setVisibility(View.GONE);
					off2_btn.setVisibility(View.VISIBLE);
					on2_text.setVisibility(View.VISIBLE);
					vibrate_bo = false;
					OverallSituation.vibrator = 1;
				} else {
					vibrate.setBackgroundResource(R.drawable.setting_off);
					on2_btn.setVisibility(View.VISIBLE);
					off2_text.setVisibility(View.VISIBLE);
					off2_btn.setVisibility(View.GONE);
					on2_text.setVisibility(View.GONE);
					vibrate_bo = true;
					OverallSituation.vibrator = 0;
				}

				TopActivity.topActivity.adapter.updateUserInfo(OverallSituation.notifymsg, OverallSituation.voiceflag, OverallSituation.vibrator);

				break;

			case R.id.eye_layout:
				// On API 26 and above, eye mode needs the draw-over-other-apps permission. Without
				// it the user gets a toast and the system overlay-permission screen, and ISETE
				// stays unchanged. Below 26 the toggle applies at once.
				if (Build.VERSION.SDK_INT >= 26){
					if (!Settings.canDrawOverlays(MyApplication1.getAppContext())) {
						// 没有权限, 请前往设置页面打开
						Toast.makeText(MyApplication1.getAppContext(), "请开启权限!", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						startActivity(intent);
					}else{
						setEye();
					}
				}else {
					setEye();
				}
				break;
            case R.id.setting_newpass:
                Intent intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.phone_binding:
                Intent bind = new Intent(SettingActivity.this, PhoneBindActity.class);
                // Passes the unmasked number. The phone field holds only the masked display form.
                bind.putExtra("phoneNumber", hadbindedPhoneNum);
                startActivity(bind);
                break;

			case R.id.exit_login_bt: // 退出
				// When eye mode is on, logout first stores "0" and switches to day mode. This runs
				// before the network check, so it happens even when the logout itself is refused.
				if (OverallSituation.ISETE){
					editor.putString("eye","0");
					editor.commit();
					baseActivity.changeToDay();
				}

				boolean network = Control.getSingleton().isNetworkAvailable(
						SettingActivity.this);
				// With no network, none of the teardown below runs and the user only sees a toast.
				if (!network) {
					Toast.makeText(SettingActivity.this, "当前网络较弱，请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {

					// The teardown steps run in this order. An exception at any step skips all
					// later ones, including sendLogoutCmd, and is only written to the log.
					try {
						if (TopActivity.topActivity.adapter != null) {
							TopActivity.topActivity.adapter.updateFlag();
						}

						if (TopActivity.topActivity.notificationManager != null) {
							TopActivity.topActivity.notificationManager
									.cancel(0);

						}

						if (OverallSituation.boutiqueRecommendActivity.pageview != null) {
							OverallSituation.boutiqueRecommendActivity.pageview.clear();
						}
						OverallSituation.boutiqueRecommendActivity
								.removeHand();
						OverallSituation.boutiqueRecommendActivity
								.num_clear();

						// JobScheduler exists only from API 21, so the wake-up job is stopped only
						// there.
						if (android.os.Build.VERSION.SDK_INT >= 21){
							JobWakeUpService.stopJob();
						}
						// Sets the cached "load" entry to "0" before the logout command is sent.
						ACache.get(SettingActivity.this).put("load","0");
						MarsWrapple.getSingleton().sendLogoutCmd(); //退出登录
					} catch (Exception e) {
						DeviceUtil.logMsg("退出的事件 error " + e.getLocalizedMessage());
					}

				}

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Paints every switch from the shared static flags and shows the bound phone number, so the
	 * screen reflects state that other screens may have changed.
	 */
	private void initview() {

		eyeProtection();

		// Both fields take the same number. Only phone is masked afterwards; hadbindedPhoneNum
		// keeps the raw value for the binding screen.
		phone = OverallSituation.meInformationActivity.phone;
		hadbindedPhoneNum = OverallSituation.meInformationActivity.phone;
		if (!TextUtils.isEmpty(phone)) {
			// Once a number exists, the row's compound drawables are removed and only the text is
			// shown.
			binding_phone.setCompoundDrawables(null, null, null, null);
			// The mask keeps the first three and last two digits of any run of eleven digits and
			// stars the six in between. For example, "13812345678" becomes "138******78". Text
			// with no such run is shown as is.
			phone = phone.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2");
			binding_phone.setText(phone + "  ");
		}

		// Flag value 1 gives the "on" look and a false boolean; any other value, including 0,
		// gives the "off" look and true. This mapping must match the branches in onClick.
		if (OverallSituation.voiceflag == 1) {
			voice.setBackgroundResource(R.drawable.setting_on);
			on1_btn.setVisibility(View.GONE);
			off1_text.setVisibility(View.GONE);
			off1_btn.setVisibility(View.VISIBLE);
			on1_text.setVisibility(View.VISIBLE);
			voice_bo = false;
		} else {
			voice.setBackgroundResource(R.drawable.setting_off);
			on1_btn.setVisibility(View.VISIBLE);
			off1_text.setVisibility(View.VISIBLE);
			off1_btn.setVisibility(View.GONE);
			on1_text.setVisibility(View.GONE);
			voice_bo = true;
		}

		if (OverallSituation.vibrator == 1) {
			vibrate.setBackgroundResource(R.drawable.setting_on);
			on2_btn.setVisibility(View.GONE);
			off2_text.setVisibility(View.GONE);
			off2_btn.setVisibility(View.VISIBLE);
			on2_text.setVisibility(View.VISIBLE);
			vibrate_bo = false;
		} else {
			vibrate.setBackgroundResource(R.drawable.setting_off);
			on2_btn.setVisibility(View.VISIBLE);
			off2_text.setVisibility(View.VISIBLE);
			off2_btn.setVisibility(View.GONE);
			on2_text.setVisibility(View.GONE);
			vibrate_bo = true;
		}

		if (OverallSituation.notifymsg == 1) {
			new_msg.setBackgroundResource(R.drawable.setting_on);
			on3_btn.setVisibility(View.GONE);
			off3_text.setVisibility(View.GONE);
			off3_btn.setVisibility(View.VISIBLE);
			on3_text.setVisibility(View.VISIBLE);
			new_mag_bo = false;
		} else {
			new_msg.setBackgroundResource(R.drawable.setting_off);
			on3_btn.setVisibility(View.VISIBLE);
			off3_text.setVisibility(View.VISIBLE);
			off3_btn.setVisibility(View.GONE);
			on3_text.setVisibility(View.GONE);
			new_mag_bo = true;
		}

	}

    /**
     * On ACTION_DOWN the row shows its pressed background and returns true, which is needed so the
     * later ACTION_UP is delivered to this listener. On ACTION_UP the border returns and
     * AboutActivity is started from TopActivity.topActivity. All other actions return false.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = false;
            Intent intent;
            switch (v.getId()) {
                case R.id.setting_about: // 关于
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        setting_about.setBackgroundResource(R.drawable.setting_down);
                        flag = true;
                    } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        setting_about.setBackgroundResource(R.drawable.setting_tv_border);
                        intent = new Intent(TopActivity.topActivity, AboutActivity.class);
                        TopActivity.topActivity.startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
            return flag;
        }
    };

    /**
     * Paints the eye switch from ISETE with the same four-view pattern as the other switches. It
     * is called from initview and after every toggle.
     */
    private void eyeProtection()
    {
		if (OverallSituation.ISETE){
			eye.setBackgroundResource(R.drawable.setting_on);
			eye_on_btn.setVisibility(View.GONE);
			eye_off_text.setVisibility(View.GONE);
			eye_off_btn.setVisibility(View.VISIBLE);
			eye_on_text.setVisibility(View.VISIBLE);
		}else{
			eye.setBackgroundResource(R.drawable.setting_off);
			eye_on_btn.setVisibility(View.VISIBLE);
			eye_off_text.setVisibility(View.VISIBLE);
			eye_off_btn.setVisibility(View.GONE);
			eye_on_text.setVisibility(View.GONE);
		}
	}
	/**
	 * Flips ISETE, applies night or day mode through baseActivity, stores "1" or "0" under "eye",
	 * then repaints the switch. Example: ISETE false becomes true, so night mode is applied and
	 * "1" is committed.
	 */
	private void setEye()
	{
		OverallSituation.ISETE=!OverallSituation.ISETE;

		if (OverallSituation.ISETE){
			baseActivity.changeToNight();
			editor.putString("eye","1");
			editor.commit();
		}else {
			editor.putString("eye","0");
			editor.commit();
			baseActivity.changeToDay();
		}

		eyeProtection();
	}

	/**
	 * Drops references to the views and the listener, clears the static handle and the
	 * context-list entry, and calls Control's gc before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		main_header = null;

		main_header_back = null;

		main_header_name = null;

		myListener = null;

		new_msg = null;

		voice = null;

		vibrate = null;

        setting_about = null;

		new_msg_layout = null;

		voice_layout = null;

		vibrate_layout = null;

		off1_text = null;

		on1_text = null;

		off2_text = null;

		on2_text = null;

		off3_text = null;

		on3_text = null;

		on1_btn = null;

		off1_btn = null;

		on2_btn = null;

		off2_btn = null;

		on3_btn = null;

		off3_btn = null;

        exit_login_bt = null;

		settingActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}


    // -------------------------------------------------手机绑定
    private String phone = "";

    /**
     * The raw bound number, passed to PhoneBindActity as the "phoneNumber" extra. It is an empty
     * string until initview or getMyBindPhone sets it.
     */
    private String hadbindedPhoneNum = "";

    /**
     * 接口回调,获取绑定的手机号码
     */
    public void getMyBindPhone(boolean success, String phoneNumber) {
        if (success) {
            if (!phoneNumber.equals("")) {
                phone = phoneNumber;
                hadbindedPhoneNum = phoneNumber;
                binding_phone.setCompoundDrawables(null, null, null, null);
                phoneNumber = phoneNumber.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2");
                binding_phone.setText(phoneNumber + "  ");
            }
        }
    }
    // ------------------------------------------------


}
