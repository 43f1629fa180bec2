/*
 * Lets the user choose a sex and returns it to the settings screen as an int code. The "sex" extra
 * decides which check mark starts visible: 1 shows the women mark, 2 the men mark, and any other
 * value shows neither. Tapping a row sends its code to setSex on the static
 * SettingInformationNewActivity instance and closes the screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;

public class SettingInformationNewSexActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout main_header;// 头

	private ImageView main_header_back;// 返回
	private TextView main_header_name;// 名称

	private RelativeLayout men_Layout;

	private ImageView men_ima;

	private RelativeLayout women_Layout;

	private ImageView women_ima;

	/**
	 * Uses the same codes as setSex below: 1 for the women row, 2 for the men row, 0 for not set.
	 */
	private int flag_sex = 0;// 判断性别的标示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_identity);
		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.work));
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);

		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingInformationNewSexActivity.this.finish();
			}
		});

		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("设置性别");

		// A missing extra yields 0, which falls to the default branch with both marks hidden.
		flag_sex = getIntent().getIntExtra("sex", 0);

		men_Layout = (RelativeLayout) findViewById(R.id.men_Layout);
		women_Layout = (RelativeLayout) findViewById(R.id.women_Layout);

		men_ima = (ImageView) findViewById(R.id.men_ima);
		women_ima = (ImageView) findViewById(R.id.women_ima);

		men_Layout.setOnClickListener(this);
		women_Layout.setOnClickListener(this);

		switch (flag_sex) {
		case 1:// 女
			women_ima.setVisibility(View.VISIBLE);
			men_ima.setVisibility(View.GONE);
			break;
		case 2:// 男
			women_ima.setVisibility(View.GONE);
			men_ima.setVisibility(View.VISIBLE);
			break;
		default:// 未填写
			men_ima.setVisibility(View.GONE);
			women_ima.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The men row stores 2, matching the case that shows men_ima. The women row below stores
		// 1.
		case R.id.men_Layout:
			SettingInformationNewActivity.settingInformationNewActivity
					.setSex(2);
			finish();
			break;
		case R.id.women_Layout:
			SettingInformationNewActivity.settingInformationNewActivity
					.setSex(1);
			finish();
			break;

		default:
			break;
		}
	}

}
