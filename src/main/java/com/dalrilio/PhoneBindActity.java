package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 手机绑定: shows the bound number ("phoneNumber", none when the extra is absent or empty) and
 * goes on to PhoneRegisterActivity to bind one (from 3) or to change it (from 4, "bindNumber").
 * PhoneConfirmActivity closes it when the number has been set.
 */
public class PhoneBindActity extends BaseActivity {
	public static PhoneBindActity phoneBindActity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneBindActity = this;
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plain_page);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		View back = findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.main_header_name)).setText("手机绑定");
		final String phone = getIntent().getStringExtra("phoneNumber");
		final boolean bound = !TextUtils.isEmpty(phone);
		TextView state = new TextView(this);
		state.setTextSize(18);
		state.setPadding(0, 24, 0, 24);
		state.setText(bound ? "已绑定手机号：" + phone.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2")
				: "未绑定手机号");
		Button next = new Button(this);
		next.setText(bound ? "更换手机号码" : "绑定手机号");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneBindActity.this, PhoneRegisterActivity.class);
				intent.putExtra("from", bound ? 4 : 3);
				if (bound) {
					intent.putExtra("bindNumber", phone);
				}
				startActivity(intent);
			}
		});
		LinearLayout body = (LinearLayout) findViewById(R.id.page_body);
		body.addView(state);
		body.addView(next);
	}

	@Override
	protected void onDestroy() {
		phoneBindActity = null;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
