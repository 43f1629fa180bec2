/*
 * Edits the user's name and returns it to the settings screen. The "name" extra fills the edit box
 * before the watcher is attached. On every later change, the watcher deletes a newly inserted
 * stretch that fails isAllowedText. It then calls updateSaveState, which ties the delete icon and
 * the save button to whether the trimmed text is non-empty. Save and the delete icon share
 * onClick. Save passes the trimmed name to setName on the static SettingInformationNewActivity
 * instance.
 */
package com.dalrilio;

import android.graphics.Color;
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

public class SettingInformationNewNameActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout main_header;// 头

	private ImageView main_header_back;// 返回
	private TextView main_header_name;// 名称

	private EditText name_edit;// 姓名

	private TextView txt_save;

	private String name;// 姓名详细

	private ImageView name_del;// 删除

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_name);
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
				SettingInformationNewNameActivity.this.finish();
			}
		});

		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("设置姓名");

		txt_save = (TextView) findViewById(R.id.txt_save);
		txt_save.setOnClickListener(this);

		name = getIntent().getStringExtra("name");
		name_edit = (EditText) findViewById(R.id.name_edit);
		name_edit.setText(name);

		name_del = (ImageView) findViewById(R.id.name_del);
		name_del.setOnClickListener(this);

		name_edit.addTextChangedListener(new EditItem());

	}

	class EditItem implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The cursor just past the inserted text marks its end. For example, pasting "xy" at
			// offset 2 gives substring(2, 4) = "xy".
			int index = name_edit.getSelectionStart();
			String indexString = name_edit.getText().toString()
					.substring(start, index);
			if (!indexString.equals("")) {
				// Uses the same character rules as the signature screen. One rejected character
				// removes the whole inserted stretch.
				if (!isAllowedText(indexString)) {
					Toast.makeText(SettingInformationNewNameActivity.this,
							"禁止输入非法表情!", 0).show();
					Editable edit = name_edit.getText();
					edit.delete(start, index);
				}
			}
			// Runs after every change, including the nested callback caused by the delete above,
			// so the button state follows the final text.
			updateSaveState();
		}

		@Override
		public void beforeTextChanged(CharSequence ss, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 发送按钮检测
	 */
	private void updateSaveState() {
		// Whitespace-only input counts as empty: "   " trims to length 0, which hides the delete
		// icon and disables save.
		if (name_edit.getText().toString().trim().length() > 0) {
			name_del.setVisibility(View.VISIBLE);
			// Full-alpha white marks the enabled button, and alpha 150 out of 255 gives the dimmed
			// look of the disabled one.
			txt_save.setTextColor(Color.argb(255, 255, 255, 255));
			txt_save.setEnabled(true);
		} else {
			name_del.setVisibility(View.GONE);
			txt_save.setTextColor(Color.argb(150, 255, 255, 255));
			txt_save.setEnabled(false);
		}
	}

	/**
	 * 非法表情检测
	 * 
	 * @return 全部为ASCII或中文字符时返回true
	 */
	private boolean isAllowedText(String content) {
		// Returns true for an empty string. It stops at the first character that neither
		// CommonUtil check accepts.
		boolean isSuccess = true;
		for (int i = 0; i < content.length(); i++) {
			if (CommonUtil.getInstance().chatasciiString(content.charAt(i))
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
			SettingInformationNewActivity.settingInformationNewActivity
					.setName(name_edit.getText().toString().trim());
			finish();
			break;
		case R.id.name_del:
			// Clearing the text already fires the watcher, which runs updateSaveState. The calls that
			// follow set the same state again.
			name_edit.setText("");
			updateSaveState();
			name_del.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
