package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

/**
 * 课后作业 of a recorded course (extras "info", the course record, and "type": 1 homework left to
 * do, 0 done, see its details). The questions and their marking come from the legacy client,
 * whose answer (Control 2017) reaches AnswerComplete.
 */
public class CourseHomeworkActivity extends BaseActivity {
	public static CourseHomeworkActivity homeworkActivity;
	private ClsNet.RecordCourseInfo2 info;
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeworkActivity = this;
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
		((TextView) findViewById(R.id.main_header_name)).setText("课后作业");
		info = (ClsNet.RecordCourseInfo2) getIntent().getSerializableExtra("info");
		state = new TextView(this);
		state.setTextSize(18);
		state.setText((info == null ? "" : info.title + "\n")
				+ (getIntent().getIntExtra("type", 0) == 1 ? "留有课后作业!" : "查看题目详情!"));
		((LinearLayout) findViewById(R.id.page_body)).addView(state);
	}

	/** The answers were accepted; the record now counts as done (my_status 3). */
	public void AnswerComplete(ClsNet.TNConnEventData_QuestionInfo[] questions) {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		if (info != null) {
			info.my_status = 3;
		}
		state.setText("作业已完成，共" + questions.length + "题");
	}

	@Override
	protected void onDestroy() {
		homeworkActivity = null;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
