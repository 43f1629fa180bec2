/*
 * Shown after login when the account has neither a grade nor a city id set. If MarsControl holds
 * no LoginRenlelin, onCreate calls programClear and builds no screen; otherwise it joins
 * contextList and wires three controls. The school and grade buttons open their settings screens
 * with type 2, while the back image and the back key both send a logout command.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/** 登录后填写学校信息界面 */

public class LoginSchoolActivity extends BaseActivity {
	private ImageView school_break;// 退出并注销
	private TextView school_but;// 填写学校信息按钮
	private TextView grade_but;// 设置年级按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no logged-in user nothing is inflated, so initView is skipped.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			// Runs before setContentView, as requestWindowFeature requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
			setContentView(R.layout.login_school);
			CommonUtil.getInstance().setColor(LoginSchoolActivity.this,getResources().getColor(R.color.work));
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		school_break = (ImageView) findViewById(R.id.school_break);
		school_break.setOnClickListener(new OnClickListener() {// 返回键

					@Override
					public void onClick(View v) {
						// Logs out before finishing, so leaving this screen also ends the session.
						sendLogout();
						finish();
					}
				});
		school_but = (TextView) findViewById(R.id.school_but);
		grade_but = (TextView) findViewById(R.id.grade_but);
		school_but.setOnClickListener(new OnClickListener() {// 填写学校信息

					@Override
					public void onClick(View v) {
						Intent saveIntent = new Intent(
								LoginSchoolActivity.this,
								SettingSchoolInformationActivity.class);
						saveIntent.putExtra("type", 2);
						startActivity(saveIntent);
					}
				});
		grade_but.setOnClickListener(new OnClickListener() {// 设置年级

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginSchoolActivity.this,
								SettingSchoolNewGradeActivity.class);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听键盘事件
		// Sends the logout command but still returns the default result, so the normal back
		// handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			sendLogout();
		return super.onKeyDown(keyCode, event);
	}

	private void sendLogout() {
		MarsWrapple.getSingleton().sendLogoutCmd();
	}
	@Override
	protected void onDestroy() {
		// Removes the contextList entry added in onCreate, then calls Control's gc.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
