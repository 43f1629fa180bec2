/*
 * Lets the user pick a birth date from a date picker and hands it back to the settings screen. The
 * "birthday" extra fills both the label and the field that the picker starts from. Each picker
 * result overwrites that field and the label. Save sends the field through the static
 * SettingInformationNewActivity instance and closes this screen. The picker is built in
 * initDatePicker, which showTime calls at the end of init, so customDatePicker exists before the
 * layout can be tapped.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.widget.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingInformationNewBirthdayActivity extends BaseActivity {

	private RelativeLayout main_header;// 头

	private ImageView main_header_back;// 返回
	private TextView main_header_name;// 名称

	private RelativeLayout birthday_layout;

	private CustomDatePicker customDatePicker;

	/**
	 * Starts as the intent extra, which may be the not-filled placeholder, and then holds the
	 * "yyyy-MM-dd" part of each picker result.
	 */
	private String birthday = "";// 选择时间

	private TextView birthday_num;

	private TextView txt_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires this call before setContentView, so the two lines must stay in this
		// order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_informationl_new_birthday);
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
				SettingInformationNewBirthdayActivity.this.finish();
			}
		});

		birthday_num = (TextView) findViewById(R.id.birthday_num);
		birthday = getIntent().getStringExtra("birthday");
		birthday_num.setText(birthday);

		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("出生年月");

		birthday_layout = (RelativeLayout) findViewById(R.id.birthday_layout);
		birthday_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the picker at the current birthday. customDatePicker is assigned by
				// showTime during init, before any click can arrive.
				customDatePicker.show(birthday);
			}
		});

		txt_save = (TextView) findViewById(R.id.txt_save);
		txt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The placeholder means no date has been picked, so saving is refused with a short
				// toast (duration 0 is Toast.LENGTH_SHORT).
				if (birthday.equals("未填写")) {
					Toast.makeText(SettingInformationNewBirthdayActivity.this,
							"请先选择出生年月。", 0).show();
				} else {
					// Writes through a static field on the settings screen, so that screen's
					// instance must be set while this activity is open.
					SettingInformationNewActivity.settingInformationNewActivity
							.setBirthday(birthday);
					SettingInformationNewBirthdayActivity.this.finish();
				}
			}
		});

		showTime();

	}

	// 显示时间
	private void showTime() {
		initDatePicker();
		try {
			Thread.sleep(50);
			// A placeholder birthday opens the picker at 2000-01-01, the earliest date in its
			// range. Any other value opens it at the stored date.
			if (birthday.equals("未填写")) {
				customDatePicker.show("2000-01-01");
			} else {
				customDatePicker.show(birthday);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	// 初始化时间插件
	private void initDatePicker() {
		// The end bound uses the same pattern as the start bound, so the selectable range runs
		// from 2000-01-01 00:00 up to the current minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String now = sdf.format(new Date());
		customDatePicker = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) { // 回调接口，获得选中的时间
						// Keeps only the text before the first space. A result such as "2000-01-01
						// 00:00" becomes "2000-01-01", the same form that is passed to show().
						birthday = time.split(" ")[0];
						birthday_num.setText(birthday);
					}
				}, "2000-01-01 00:00", now);
		customDatePicker.showSpecificTime(false); // 不显示时和分
		customDatePicker.setIsLoop(false); // 不允许循环滚动
	}

}
