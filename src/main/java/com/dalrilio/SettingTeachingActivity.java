package com.dalrilio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.ClassDialogSure;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;

import java.util.Arrays;
import java.util.List;

/**
 * One teaching row of SettingInformationActivity: a grade, its subjects ("1,2" / "语文、数学") and
 * classes ("3,5," / "3班,5班,", picked in ClassDialogSure). Type 1 edits the row passed in and may
 * delete it (del=1); the row goes back under the same extras.
 */
public class SettingTeachingActivity extends BaseActivity implements View.OnClickListener {
	public static SettingTeachingActivity settingTeachingActivity;
	private String grade_name = "", grade_value = "", subject_name = "", subject_value = "", class_name = "",
			class_value = "";
	private TextView grade_row, subject_row, class_row;
	private Button btn_sure, btn_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingTeachingActivity = this;
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plain_page);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		View back = findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.main_header_name)).setText("任教信息");
		Intent intent = getIntent();
		boolean edit = intent.getIntExtra("type", 0) == 1;
		if (edit) {
			grade_name = intent.getStringExtra("grade_name");
			grade_value = intent.getStringExtra("grade_value");
			subject_name = intent.getStringExtra("subject_name");
			subject_value = intent.getStringExtra("subject_value");
			class_name = intent.getStringExtra("class_name");
			class_value = intent.getStringExtra("class_value");
		}
		LinearLayout body = (LinearLayout) findViewById(R.id.page_body);
		grade_row = addRow(body);
		subject_row = addRow(body);
		class_row = addRow(body);
		btn_sure = new Button(this);
		btn_sure.setText("确定");
		btn_sure.setOnClickListener(this);
		body.addView(btn_sure);
		if (edit) {
			btn_del = new Button(this);
			btn_del.setText("删除");
			btn_del.setOnClickListener(this);
			body.addView(btn_del);
		}
		showRows();
	}

	private TextView addRow(LinearLayout body) {
		TextView row = new TextView(this);
		row.setTextSize(18);
		row.setPadding(0, 24, 0, 24);
		row.setOnClickListener(this);
		body.addView(row);
		return row;
	}

	private void showRows() {
		grade_row.setText("年级：" + grade_name);
		subject_row.setText("科目：" + subject_name);
		class_row.setText("班级：" + class_name);
	}

	/** ClassDialogSure's choice, e.g. "3班,5班," and "3,5,". */
	public void setClasses(String className, String classId) {
		class_name = className;
		class_value = classId;
		showRows();
	}

	@Override
	public void onClick(View v) {
		if (v == grade_row) {
			final String[] grades = getResources().getStringArray(R.array.school_grade);
			new AlertDialog.Builder(this).setItems(labels(grades), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String[] grade = grades[which].split(",");
					// Subjects depend on the grade, so another grade drops them.
					if (!grade[0].equals(grade_value)) {
						subject_name = "";
						subject_value = "";
					}
					grade_value = grade[0];
					grade_name = grade[1];
					showRows();
				}
			}).show();
		} else if (v == subject_row) {
			if (grade_value.equals("")) {
				CommonUtil.getInstance().promptInfo(v, this, "请先选择年级");
				return;
			}
			final String[] subjects = getResources().getStringArray(
					DrawableArray.SUBJECT_ID[Integer.parseInt(grade_value) - 1]);
			final boolean[] checked = new boolean[subjects.length];
			List<String> chosen = Arrays.asList(subject_value.split(","));
			for (int i = 0; i < subjects.length; i++) {
				checked[i] = chosen.contains(subjects[i].split(",")[0]);
			}
			new AlertDialog.Builder(this).setMultiChoiceItems(labels(subjects), checked,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							checked[which] = isChecked;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuilder ids = new StringBuilder(), names = new StringBuilder();
							for (int i = 0; i < subjects.length; i++) {
								if (checked[i]) {
									ids.append(",").append(subjects[i].split(",")[0]);
									names.append("、").append(subjects[i].split(",")[1]);
								}
							}
							subject_value = ids.length() > 0 ? ids.substring(1) : "";
							subject_name = names.length() > 0 ? names.substring(1) : "";
							showRows();
						}
					}).show();
		} else if (v == class_row) {
			ClassDialogSure dialog = new ClassDialogSure(this, R.style.dialog,
					getResources().getStringArray(R.array.school_class_2), class_value.split(","));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else if (v == btn_sure) {
			if (grade_value.equals("") || subject_value.equals("") || class_value.equals("")) {
				CommonUtil.getInstance().promptInfo(v, this, "请选择年级、科目和班级");
				return;
			}
			Intent data = new Intent();
			data.putExtra("grade_name", grade_name);
			data.putExtra("grade_value", grade_value);
			data.putExtra("subject_name", subject_name);
			data.putExtra("subject_value", subject_value);
			data.putExtra("class_name", class_name);
			data.putExtra("class_value", class_value);
			setResult(RESULT_OK, data);
			finish();
		} else if (v == btn_del) {
			setResult(RESULT_OK, new Intent().putExtra("del", 1));
			finish();
		} else {
			finish();
		}
	}

	private static String[] labels(String[] items) {
		String[] labels = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			labels[i] = items[i].split(",")[1];
		}
		return labels;
	}

	@Override
	protected void onDestroy() {
		settingTeachingActivity = null;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
