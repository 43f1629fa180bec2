/*
 * Edits the personal signature and returns it to the settings screen. The "mood" extra fills the
 * edit box, and the not-filled placeholder is shown as an empty box. A TextWatcher checks each
 * newly inserted stretch with isAllowedText and deletes it if any character fails. Save trims the
 * text and passes it to setMood on the static SettingInformationNewActivity instance.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;

public class SettingInformationNewMoodActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout main_header;// 头

	private ImageView main_header_back;// 返回
	private TextView main_header_name;// 名称

	private EditText mood_edit;// 个性签名

	private TextView txt_save;

	private String mood;// 个性签名详细

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_mood);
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
				SettingInformationNewMoodActivity.this.finish();
			}
		});

		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("个性签名");

		txt_save = (TextView) findViewById(R.id.txt_save);
		txt_save.setOnClickListener(this);

		mood = getIntent().getStringExtra("mood");
		mood_edit = (EditText) findViewById(R.id.mood_edit);
		// The placeholder is never shown as editable text, so the user starts from an empty box.
		if (mood.equals("未填写")) {
			mood_edit.setText("");
		} else {
			mood_edit.setText(mood);
		}
		// The listener is attached after setText, so the initial signature is not run through the
		// filter.
		mood_edit.addTextChangedListener(new EditItem());
	}

	/**
	 * 非法表情检测
	 * 
	 * @return 全部为ASCII或中文字符时返回true
	 */
	private boolean isAllowedText(String content) {
		// Empty content returns true because the loop never runs. The first rejected character
		// sets false and ends the scan.
		boolean isSuccess = true;
		for (int i = 0; i < content.length(); i++) {
			// A character passes if either CommonUtil check accepts it. chineseString receives it
			// as a one-character string.
			if (CommonUtil.getInstance().chatasciiString(
					content.charAt(i))
					|| CommonUtil.getInstance().chineseString(
							content.charAt(i) + "")) {
				isSuccess = true;
			} else {
				isSuccess = false;
				break;
			}
		}
		return isSuccess;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save:
			// The trimmed text is saved even when it is empty. Unlike the name screen, nothing
			// blocks a blank signature.
			SettingInformationNewActivity.settingInformationNewActivity
					.setMood(mood_edit.getText().toString().trim());
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Removes freshly inserted characters that fail isAllowedText.
	 */
	class EditItem implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// After an insertion the cursor sits just past the new text. For example, typing "ab"
			// at offset 3 moves it to 5, and substring(3, 5) yields "ab".
			int index = mood_edit.getSelectionStart();
			String indexString = mood_edit.getText().toString()
					.substring(start, index);
			// A pure deletion leaves the cursor at start, giving an empty string, so nothing is
			// checked.
			if (!indexString.equals("")) {
				if (!isAllowedText(indexString)) {
					Toast.makeText(SettingInformationNewMoodActivity.this,
							"禁止输入非法表情!", 0).show();
					Editable edit = mood_edit.getText();
					// Deleting the range fires this watcher again with nothing inserted. That
					// second pass sees an empty string and does nothing.
					edit.delete(start, index);
				}
			} 

		}

		@Override
		public void beforeTextChanged(CharSequence ss, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
