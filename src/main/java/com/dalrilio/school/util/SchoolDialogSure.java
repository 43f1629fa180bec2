/*
 * Shows a yes/no prompt whose text and confirm action are both picked by the integer code passed
 * to the constructor. onCreate loads the layout, then initView binds the four text views,
 * registers this dialog as their click listener and fills the prompt for the code. onClick
 * dismisses on cancel; on confirm it dismisses and then calls into an activity through that
 * activity's static field. A code therefore has to agree with which screen is currently open.
 */
package com.dalrilio.school.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.SettingSchoolInformationActivity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.dalrilio.school.SendSchoolNoticeGroupUserActivity;

public class SchoolDialogSure extends Dialog implements android.view.View.OnClickListener {

	private TextView txt_prompt; // 提示语句
	private TextView txt_cancel; // 取消
	private TextView txt_goto; // 确定
	private TextView txt_coins; // 附加提示
	private Context context;

	/**
	 * 1 只能发到一个群组，返回会清除已选择的人员 2.是否删除通知 3.确定删除作业？ 4、5
	 * 当前不是wifi状态，是否下载。 6 请选择发送至哪个班级。 7 请输入作业内容或上传媒体后再发送
	 * 8、9 放弃正在编辑的内容 10 放弃本次编辑
	 */

	private int sige = 0;

	/**
	 * theme goes straight to Dialog. sige is stored before onCreate runs, so the prompt and the
	 * confirm branch both see it.
	 */
	public SchoolDialogSure(Context context, int theme, int sige) {
		super(context, theme);
		this.sige = sige;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come after setContentView, because findViewById searches the layout set
		// here.
		setContentView(R.layout.school_notice_prompt);
		initView();
	}

	private void initView() {
		txt_prompt = (TextView) findViewById(R.id.txt_prompt);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_goto = (TextView) findViewById(R.id.txt_goto);
		txt_coins = (TextView) findViewById(R.id.txt_coins);
		txt_cancel.setOnClickListener(this);
		txt_goto.setOnClickListener(this);

		// A code outside 1 to 10 leaves the prompt as the layout defines it. Only code 3 fills the
		// secondary hint line.
		switch (sige) {
		case 1:
			txt_prompt.setText("只能发到一个群组，返回会清除已选择的人员");
			break;
		case 2:
			txt_prompt.setText("是否删除通知");
			break;
		case 3:
			txt_prompt.setText("确定删除作业？");
			txt_coins.setText("删除后本次作业所有内容将无法找回");
			break;
		case 4:
		case 5:
			txt_prompt.setText("当前不是wifi状态，是否下载。");
			break;
		case 6:
			txt_prompt.setText("请选择发送至哪个班级。");
			break;
		case 7:
			txt_prompt.setText("请输入作业内容或上传媒体后再发送");
			break;
		case 8:
		case 9:
			txt_prompt.setText("你确认要放弃正在编辑的内容吗？");
			break;
		case 10:
			txt_prompt.setText("确定要放弃本次编辑？");
			break;
		}
	}

	/**
	 * Same as calling dismiss directly.
	 */
	public void close() {

		dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_cancel:
			dismiss();
			break;
		case R.id.txt_goto:
			// Codes 8, 9 and 10 dismiss the dialog and then finish an activity. Codes 6, 7
			// and any unknown code only dismiss.
			switch (sige) {
			// Codes 4 and 5 share one prompt but call updataFile on different activities, and
			// codes 8 and 9 do the same with finish. Each case dismisses before it calls out.
			case 1:
				dismiss();
				SendSchoolNoticeGroupUserActivity.sendSchoolNoticeGroupUserActivity
						.returnData(2);
				break;
			case 2:
				dismiss();
				SchoolNoticeDetailsActivity.schoolNoticeDetailsActivity
						.returnDel();
				break;
			case 3:
				dismiss();
				AssignmentDetailsActivity.assignmentDetailsActivity.returnDel();
				break;
			case 4:
				dismiss();
				SchoolNoticeDetailsActivity.schoolNoticeDetailsActivity
						.updataFile();
				break;
			case 5:
				dismiss();
				AssignmentDetailsActivity.assignmentDetailsActivity
						.updataFile();
				break;
			case 8:
				dismiss();
				SendSchoolNoticeActivity.sendSchoolNoticeActivity.finish();
				break;
			case 9:
				dismiss();
				SendAssignmentActivity.sendAssignmentActivity.finish();
				break;
			case 10:
				dismiss();
				SettingSchoolInformationActivity.settingSchoolInformationActivity
						.finish();
				break;
			default:
				dismiss();
				break;
			}
			break;
		}
	}
}
