package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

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
		((TextView) findViewById(R.id.main_header_name)).setText("关于");
		TextView about = new TextView(this);
		about.setText(getString(R.string.app_name) + "\n版本 " + CommonUtil.getInstance().getVerName(this));
		about.setTextSize(18);
		((LinearLayout) findViewById(R.id.page_body)).addView(about);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
