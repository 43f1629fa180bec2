package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题目 of a class test: the knowledge points of the question bank catalogue
 * (tiku_catalog.xml) for the extras subject and grade, by volume. A tapped point goes to
 * ClassroomTask_3Activity.questionResult and its questions are picked in ChurchWorkWebActivity
 * (type 4), whose page hands the chosen ids to homework_new.
 */
public class QuestionBankActivity_2 extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<PullPraser_New.Knowledge> points = new ArrayList<PullPraser_New.Knowledge>();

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
		((TextView) findViewById(R.id.main_header_name)).setText("选择知识点");
		ListView list = new ListView(this);
		((LinearLayout) findViewById(R.id.page_body)).addView(list);
		PullPraser_New parser = new PullPraser_New();
		try {
			parser.pullParser(getIntent().getIntExtra("grade", 0), getIntent().getIntExtra("subject", 0));
		} catch (Exception e) {
			CommonUtil.getInstance().promptInfo(list, this, "题库目录暂不可用");
		}
		List<String> names = new ArrayList<String>();
		addVolume(names, "上册", parser.up_list);
		addVolume(names, "下册", parser.lower_list);
		addVolume(names, "全册", parser.semester_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	/** A volume title row (no point behind it), then its chapters with their sections indented. */
	private void addVolume(List<String> names, String volume, List<PullPraser_New.Knowledge> volumePoints) {
		if (volumePoints.isEmpty()) {
			return;
		}
		names.add(volume);
		points.add(null);
		for (PullPraser_New.Knowledge point : volumePoints) {
			names.add((point.getItemNum() == 2 ? "        " : "    ") + point.getName());
			points.add(point);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PullPraser_New.Knowledge point = points.get(position);
		ClassroomTask_3Activity task = ClassroomTask_3Activity.classroomTask3Activity;
		if (point == null || task == null) {
			return;
		}
		// Questions chosen under another point no longer match the new one.
		task.homework_new = "";
		task.questionResult(point.getName(), Integer.parseInt(point.getId()));
		Intent intent = new Intent(this, ChurchWorkWebActivity.class);
		intent.putExtra("type", 4);
		intent.putExtra("knowledgepointId", Integer.parseInt(point.getId()));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
