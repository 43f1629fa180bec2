/*
 * Drives the screen where the user types the six-digit SMS code sent to phoneNumber, with the
 * "from" intent extra choosing the flow: 1 registration, 2 password reset, 3 phone binding, 4
 * phone change. Flows 1 and 2 request and check codes through synchronous boolean calls on
 * ClientConnImp. Flows 3 and 4 send serialized requests and get their replies later through
 * busEvent on the main thread, which routes them to codeEvent, getTokenEvent or bindMobilePhone. A
 * Timer task posts to mhandler each second to run the 60-second resend lockout. Flow 4 also reads
 * and writes fields of the live PhoneRegisterActivity instance to move between checking the old
 * number and binding the new one.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.androidadvance.topsnackbar.TSnackbar;
import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入验证码注册页面
 */

public class PhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    private PinEntryEditText txt_pin_entry;//验证码
    private TextView txt_count;//计时器
    private TextView txt_reacquire, txt_phone;//重新获取验证码
    private Button btn_cover;//按钮背景
    private Button btn_rigister;//确认按钮
    private RelativeLayout rl_prompt;
    private String phoneNumber;//手机号
    /**
     * Captured from the pin field when confirm is tapped, then forwarded unchanged to the next
     * screen or to the verify and bind requests.
     */
    private String code;//验证码
    /**
     * Starts as the intent extra and is replaced by getTokenEvent after each successful code
     * request reply; the verify and bind requests send whichever value is current.
     */
    private String token;//token
    /**
     * Created lazily by setTime and reused for every resend; onDestroy cancels it and sets it to
     * null.
     */
    public Timer mTimer;
    /**
     * The only countdown task in use: setTime cancels the previous one before scheduling a new
     * one, so two tasks never decrement second at the same time.
     */
    private TimerTask mTimerTask;
    /**
     * Decremented on the Timer thread and read by mhandler on the main thread when it shows the
     * remaining seconds.
     */
    private int second;// 计时器
    private AlertDialog.Builder dialog;
    private TextView main_header_name;
    /**
     * Flow selector read from the intent, defaulting to 1 when the extra is absent; onClick,
     * codeEvent, showDialog and bindMobilePhone all branch on it.
     */
    private int from;
    /**
     * Set in onCreate and cleared in onDestroy, so other classes can reach this instance only
     * while it is alive.
     */
    public static PhoneConfirmActivity phoneConfirmActivity;
    private boolean isOverTime;
    /**
     * Holds the outcome of the last bind reply; MyCallbackSucess reads it when the snackbar closes
     * to decide whether to update profile data.
     */
    private boolean isChangePhoneSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneConfirmActivity = this;
        OverallSituation.contextList.add(this);
        // Android requires window features to be requested before content is added, so this call
        // has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_confirm);
        // Registered here and unregistered in onDestroy, so busEvent only receives replies while
        // this screen exists.
        EventBus.getDefault().register(this);

        CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));
        initView();

        setTextChangeListener();
        // Runs after initView because it touches txt_count and txt_reacquire; the resend link
        // stays disabled until this first countdown ends.
        setTime();

    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        // Placeholder title; the switch below overwrites it when from is 1 to 4, so only another
        // value keeps this text.
        main_header_name.setText("账号注册");


        btn_cover = (Button) findViewById(R.id.btn_cover);
        btn_cover.setVisibility(View.VISIBLE);
        txt_pin_entry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_reacquire = (TextView) findViewById(R.id.txt_reacquire);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        ImageView txt_del_2 = (ImageView) findViewById(R.id.txt_del_2);

        btn_rigister = (Button) findViewById(R.id.btn_rigister);
        // Confirm starts disabled with the cover shown, which matches the watcher's state for an
        // empty pin.
        btn_rigister.setEnabled(false);
        btn_rigister.setOnClickListener(this);
        txt_reacquire.setOnClickListener(this);
        txt_del_2.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phoneNumber");
            txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信,请在10分钟之内完成输入");
            // The default of 1 sends an intent without this extra down the registration path.
            from = intent.getIntExtra("from", 1);
            token = intent.getStringExtra("token");
            // Logs only whether a token was supplied, never its value.
            Log.e("mira","token:"+(token != null));
            switch (from) {
                case 1://注册
                    main_header_name.setText("输入验证码");
                    break;
                case 2://找回密码
                    main_header_name.setText("找回密码");
                    break;
                case 3://绑定手机
                    main_header_name.setText("手机绑定");
                    break;
                case 4://更换手机号码
                    main_header_name.setText("更换手机号码");
                    break;
            }
        }
    }

    /**
     * 监听
     */
    private void setTextChangeListener() {
        //输入完毕监听验证码
        txt_pin_entry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Only logs the length; enabling the confirm button is left to the TextWatcher
                // below.
                Log.e("mira", "CharSequence:" + (str == null ? 0 : str.length()));
            }
        });
        txt_pin_entry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters enable confirm: with 5 typed the cover shows and confirm
                // is disabled, the sixth hides the cover and enables it, and deleting one reverses
                // this.
                if (s.toString().length() == 6) {
                    btn_cover.setVisibility(View.GONE);
                    btn_rigister.setEnabled(true);
                } else {
                    btn_cover.setVisibility(View.VISIBLE);
                    btn_rigister.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                showDialog("是否终止此次操作", 0);
                break;
            case R.id.txt_reacquire:
                // Disabled at once so a second tap cannot send another request; mhandler's message
                // 2 enables it again when a countdown ends.
                txt_reacquire.setEnabled(false);
                switch (from) {
                    case 1://注册
                        // For flows 1 and 2 the countdown restarts only when this synchronous call
                        // returns true.
                        boolean isSuccess = ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber, 1);
                        if (isSuccess) {
                            txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信,请在10分钟之内完成输入");
                            setTime();
                        } else {
                            CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码获取失败");
                        }
                        btn_rigister.setEnabled(true);
                        break;
                    case 2://找回密码
                        boolean isRight = ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber, 2);
                        if (isRight) {
                            txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信,请在10分钟之内完成输入");
                            setTime();
                        } else {
                            CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码获取失败");
                        }
                        btn_rigister.setEnabled(true);
                        break;
                    case 3://绑定手机号
                    case 4://更换手机号码
                        // Asynchronous: the countdown for flows 3 and 4 restarts in getTokenEvent
                        // once the reply with result 1 arrives through busEvent case 202.
                        getPhoneCaptchaRequest(phoneNumber);
                        break;
                }
                break;
            case R.id.btn_rigister://确认按钮
                // Disabled while the code is checked; for flows 3 and 4, busEvent enables it again
                // when the reply arrives.
                btn_rigister.setEnabled(false);
                // Stored in the field because codeEvent and setBindedPhoneRequest read it later,
                // after the reply arrives.
                code = txt_pin_entry.getText().toString().trim();
                switch (from) {
                    case 1://注册
                        // Flows 1 and 2 check the code synchronously and call codeEvent directly
                        // on success.
                        boolean isRight = ClientConnImp.getSingleton().NetSendCaptcha(phoneNumber, code);
                        if (isRight) {
                            codeEvent(true, "");
                        } else {
                            CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码错误");
                        }
                        break;
                    case 2://找回密码
                        boolean isSuccess = ClientConnImp.getSingleton().NetSendCaptcha(phoneNumber, code);
                        if (isSuccess) {
                            codeEvent(true, "");
                        } else {
                            CommonUtil.getInstance().promptInfo(btn_rigister, PhoneConfirmActivity.this, "验证码错误");
                        }
                        break;
                    case 3://绑定手机号
                        verifyPhoneCaptchaRequest();
                        break;
                    case 4://更换手机号码
                        // Either value of bindPhoneReturn sends the same verify request; the stage
                        // is acted on in codeEvent once the reply comes back.
                        if (PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn == 2) {
                            verifyPhoneCaptchaRequest();
                        } else {
                            verifyPhoneCaptchaRequest();
                        }
                        break;
                }
                break;
            case R.id.txt_del_2:
                rl_prompt.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering, cancelling the timer and clearing the static reference undo what onCreate
        // and setTime set up, so the task stops posting to mhandler once the screen is gone.
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled java.util.Timer cannot schedule new tasks, so it is nulled to let
            // setTime build a fresh one.
            mTimer = null;
        }
        phoneConfirmActivity = null;
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event asks for confirmation; repeat events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog("是否终止此次操作", 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Built during field initialization on the main thread, so handleMessage runs there and can
     * touch views; what 1 is a tick and what 2 ends the countdown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With second at 59 this shows "(59s)".
                    txt_count.setText("(" + second + "s)");
                    break;
                case 2:
                    // Hides the count, gives the link its active color and enables it again.
                    txt_count.setVisibility(View.GONE);
                    txt_reacquire.setTextColor(getResources().getColor(R.color.work));
                    txt_reacquire.setEnabled(true);

                    break;
            }

        }
    };

    /**
     * The task runs at once and then every 1000 ms, so tick k leaves second at 59 - k: ticks 0 to
     * 59 show 59 down to 0, and tick 60 (about 60 s in) reaches -1 and posts message 2, which it
     * keeps posting each second until the task is cancelled.
     */
    private void setTime() {
        second = 60;
        txt_count.setVisibility(View.VISIBLE);
        txt_reacquire.setTextColor(getResources().getColor(R.color.city));
        txt_reacquire.setEnabled(false);
        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Cancelling the old task first keeps a restarted countdown from running at double speed.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                second--;
                if (second >= 0) {
                    mhandler.obtainMessage(1).sendToTarget();
                } else {
                    mhandler.obtainMessage(2).sendToTarget();

                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    /**
     * 是否终止此次操作
     *
     * @param title
     */
    protected void showDialog(String title, final int type) {
        // A new builder is made on each call; "确定" closes this screen and "取消" only dismisses the
        // dialog.
        dialog = new AlertDialog.Builder(this);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is given in pixels, while the text size below is in sp.
        titleView.setPadding(0, 40, 0, 0);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.font_color_black));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setText(title);

        dialog.setCustomTitle(titleView);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // In flow 4 the number-entry screen is finished as well, so both steps of the
                // change close together.
                if (from == 4) {//同时关闭修改手机号的页面
                    PhoneRegisterActivity.phoneRegisterActivity.finish();
                }
                PhoneConfirmActivity.this.finish();

            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        dialog.create().show();
    }

    //返回验证是否正确
    public void codeEvent(boolean isSuccess, String msg) {
        // Called after a successful check, from onClick for flows 1 and 2 or from busEvent case
        // 203 for flows 3 and 4.
        if (isSuccess) {
            switch (from) {
                case 1://注册
                    Intent intent = new Intent(PhoneConfirmActivity.this, PhoneIdentityActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    // Registration passes the code under "code" while password reset below uses
                    // "check_code"; each key must match what the receiving screen reads.
                    intent.putExtra("code", code);
                    startActivity(intent);
                    break;
                case 2://找回密码
                    Intent intent2 = new Intent(PhoneConfirmActivity.this, ResetPasswordActivity.class);
                    intent2.putExtra("phoneNumber", phoneNumber);
                    intent2.putExtra("check_code", code);
                    startActivity(intent2);
                    break;
                case 3://绑定手机号
                    setBindedPhoneRequest();
                    break;
                case 4://更换手机号
                    // Flow 4 runs twice through this screen: with bindPhoneReturn 0 the old number
                    // has passed, so the stage becomes 2, the number field is cleared for the new
                    // number and this screen closes; on the second pass the stage is not 0 and the
                    // new number is bound.
                    if (PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn == 0) {//旧号码验证通过 返回输入新的手机号码
                        PhoneRegisterActivity.phoneRegisterActivity.et_phone.setText("");
                        PhoneRegisterActivity.phoneRegisterActivity.bindPhoneReturn = 2;
                        PhoneRegisterActivity.phoneRegisterActivity.et_phone.setHint("请输入新的手机号码");
                        finish();
                    } else {//绑定新的手机号码
                        setBindedPhoneRequest();
                    }
                    break;
            }
        } else {
            Toast.makeText(PhoneConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    //返回token
    public void getTokenEvent(boolean isSuccess, String token, String msg) {
        if (isSuccess) {
            // Kept so the next verify or bind request carries the token from this reply rather
            // than the one from the intent.
            this.token = token;
            txt_phone.setText("我们已经给您的手机 +86 " + phoneNumber + " 发送了一条验证短信,请在10分钟之内完成输入");
            setTime();
        } else {
            Toast.makeText(PhoneConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    //更换手机号码/绑定手机号结果
    public void bindMobilePhone(boolean isSuccess, String phoneNumber) {
        // Stored before the snackbar appears because MyCallbackSucess reads it when the snackbar
        // is dismissed.
        isChangePhoneSuccess = isSuccess;
        if (isSuccess) {
            this.phoneNumber = phoneNumber;
            CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, from == 3 ? "手机号码绑定成功" : "手机号码更换成功", true, new MyCallbackSucess());

        } else {
            // Failure uses the same dismissal callback, so closing the snackbar still finishes the
            // screens but skips the profile update.
            CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, from == 3 ? "手机号码绑定失败" : "手机号码更换失败", false, new MyCallbackSucess());
        }
    }


    /**
     * 验证短信验证码发给服务器
     */
    private void verifyPhoneCaptchaRequest() {
        Log.i("mira", "VerifyPhoneCaptchaRequest...");
        ClientConnIM.VerifyPhoneCaptchaRequest.Builder request = ClientConnIM.VerifyPhoneCaptchaRequest.newBuilder();
        // Reads the user id from the logged-in session, so this request needs a logged-in user; in
        // the shown code only flows 3 and 4 call it.
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setCode(code);
        request.setToken(token);
        request.setPhoneNo(phoneNumber);

        // Maps from directly onto the request type, 1 to 1 up to 4 to 4; any other value leaves
        // the type unset.
        switch (from) {
            case 1:
                request.setTypeValue(1);
                break;
            case 2:
                request.setTypeValue(2);
                break;
            case 3:
                request.setTypeValue(3);
                break;
            case 4:
                request.setTypeValue(4);
                break;
        }

        // The send's return value is only logged; the real result arrives later as a busEvent with
        // cmd 203.
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 203, data, data.length, "VerifyPhoneCaptchaRequest");
        Log.e("mira", "VerifyPhoneCaptchaRequest end ,return: " + value);
    }

    /**
     * 获取短信验证码
     */
    private void getPhoneCaptchaRequest(String phoneNumber) {
        Log.i("mira", "getPhoneCaptchaRequest...");
        ClientConnIM.GetPhoneCaptchaRequest.Builder request = ClientConnIM.GetPhoneCaptchaRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setPhoneNo(phoneNumber);

        // Only types 3 and 4 are set here. This request is sent only from the reacquire branch for
        // from == 3 and 4.
        switch (from) {
            case 3:
                request.setCodeTypeValue(3);//绑定手机
                break;
            case 4:
                request.setCodeTypeValue(4);//更改手机号
                break;
        }

        // Sent with command 202, the same number busEvent matches to handle the reply and its
        // token.
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 202, data, data.length, "GetPhoneCaptchaRequest");
        Log.e("mira", "getPhoneCaptchaRequest end ,return: " + value);
    }

    /**
     * 更换手机号码/绑定手机号码
     */
    private void setBindedPhoneRequest() {
        Log.i("mira", "SetBindedPhoneRequest...");

        // Combines the number, the latest token and the captured code; the reply comes back as cmd
        // 204 and goes to bindMobilePhone.
        ClientConnIM.SetBindedPhoneRequest.Builder request = ClientConnIM.SetBindedPhoneRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setPhoneNo(phoneNumber);
        request.setToken(token);
        request.setCaptcha(code);

        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 204, data, data.length, "SetBindedPhoneRequest");
        Log.e("mira", "SetBindedPhoneRequest end ,return: " + value);
    }

    //EventBus回调函数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // Filters on the target class so replies meant for other screens that share the bus are
        // ignored.
        if (pojo.cls.equals(PhoneConfirmActivity.class)) {
            Log.e("mira", "PhoneConfirmActivity i dont know ");
            switch (pojo.cmd) {
                case 202://获取短信验证码
                    btn_rigister.setEnabled(true);
                    // A null object with failure type counts as a server failure; otherwise the
                    // object is cast to the response type for this cmd, where result 1 means
                    // success.
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(btn_rigister, PhoneConfirmActivity.this, "哎呀，服务器歇菜了");
                    } else {
                        ClientConnIM.GetPhoneCaptchaResponse captchaResponse = (ClientConnIM.GetPhoneCaptchaResponse) pojo.obj;
                        if (captchaResponse.getResultValue() == 1) {
                            getTokenEvent(true, captchaResponse.getToken(), "");
                        } else {
                            // Passes an empty message, so resultType falls back to its fixed text
                            // for this reply.
                            resultType(captchaResponse.getResultValue(), "");
                        }
                    }
                    break;
                case 203://验证短信验证码
                    btn_rigister.setEnabled(true);
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(btn_rigister, PhoneConfirmActivity.this, "哎呀，服务器歇菜了");
                    } else {
                        ClientConnIM.VerifyPhoneCaptchaResponse captchaResponse = (ClientConnIM.VerifyPhoneCaptchaResponse) pojo.obj;
                        if (captchaResponse.getResultValue() == 1) {
                            codeEvent(true, "");
                        } else {
                            resultType(captchaResponse.getResultValue(), captchaResponse.getMsg());
                        }
                    }
                    break;
                case 204://更换手机号码/绑定手机号
                    // Any bind result other than 1 goes to bindMobilePhone as a failure rather
                    // than to resultType.
                    btn_rigister.setEnabled(true);
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(btn_rigister, PhoneConfirmActivity.this, "哎呀，服务器歇菜了");
                    } else {
                        ClientConnIM.SetBindedPhoneResponse bindResponse = (ClientConnIM.SetBindedPhoneResponse) pojo.obj;
                        if (bindResponse.getResultValue() == 1) {
                            bindMobilePhone(true, phoneNumber);
                        } else {
                            bindMobilePhone(false, phoneNumber);
                        }
                    }
                    break;
            }
        }
    }

    //处理返回值错误
    private void resultType(int resultValue, String msg) {
        // Result codes 0, 2 and 3 show the server message when it is non-empty and fixed text
        // otherwise; any other code shows nothing.
        switch (resultValue) {
            case 0:
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, msg, false, null);
                } else {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "服务调用失败", false, null);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, msg, false, null);
                } else {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "业务服务出错", false, null);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, msg, false, null);
                } else {
                    CommonUtil.getInstance().promptInfoTop(btn_rigister, PhoneConfirmActivity.this, "传入数据格式错误或不合法", false, null);
                }
                break;
        }
    }


    /**
     * Finishes the flow only after the result snackbar closes, so the user sees the outcome before
     * the screens go away.
     */
    private class MyCallbackSucess extends TSnackbar.Callback {
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            //滑动、超时或被新提示替换时关闭
            if (event == 0 || event == 2 || event == 4) {
                if (PhoneRegisterActivity.phoneRegisterActivity != null) {
                    PhoneRegisterActivity.phoneRegisterActivity.finish();//关闭PhoneRegisterActivity
                }
                // Only a successful bind copies the new number into the profile and settings
                // screens and closes the bind screen.
                if (isChangePhoneSuccess) {//更换手机号码成功之后,更新个人信息中的手机号
                    if (OverallSituation.meInformationActivity != null) {
                        OverallSituation.meInformationActivity.phone = phoneNumber;
                        // Reached only while the profile screen exists, so settings are not
                        // updated when that screen is gone.
                        if (SettingActivity.settingActivity!=null){
                            SettingActivity.settingActivity.getMyBindPhone(true, phoneNumber);
                        }

                    }
                    if (PhoneBindActity.phoneBindActity != null) {
                        PhoneBindActity.phoneBindActity.finish();
                    }

                }
                // Finished last, after the other screens have been updated or closed.
                PhoneConfirmActivity.this.finish();
            }
        }
    }
}
