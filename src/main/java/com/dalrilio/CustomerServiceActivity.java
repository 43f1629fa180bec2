package com.dalrilio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 客服中心: the service lines the login screen lists; tapping one opens the dialer with it.
 */
public class CustomerServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		((TextView) findViewById(R.id.main_header_name)).setText("客服中心");
		LinearLayout body = (LinearLayout) findViewById(R.id.page_body);
		for (final String phone : new String[] { "0000-0000001", "0000-0000002" }) {
			TextView line = new TextView(this);
			line.setText("客服电话：" + phone);
			line.setTextSize(18);
			line.setPadding(0, 24, 0, 24);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			});
			body.addView(line);
		}
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
