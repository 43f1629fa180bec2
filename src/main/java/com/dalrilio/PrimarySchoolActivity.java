/*
 * Shows a subject picker for the course level passed in the "kecheng" extra, with that text as the
 * header title. For the two course names tested in onCreate it shows a list of subjects parsed by
 * PullPraser_New; any other value shows a fixed layout with three subject tiles. Each path opens
 * ChooseChapterActivity with a "subject" extra: the parsed sbjMap value for a list row, or 1, 2 or
 * 3 for a tile. The screen is added to OverallSituation.contextList on create and removed on
 * destroy.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;
import com.dalrilio.knowledgePoint.ChooseChapterActivity;

public class PrimarySchoolActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout primary_school_chinese;//语文
	private RelativeLayout primary_school_mathematics;//数学
	private RelativeLayout primary_school_english;//英语
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private ListView subjectsLv;// 学科
	private PullPraser_New praserNew;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in session the app state is cleared and no view is built.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeviceUtil.logMsg(getIntent().getStringExtra("kecheng"));
		String kecheng = getIntent().getStringExtra("kecheng");
		// Only these two course names use the parsed list; any other value, including null, falls
		// to the three-tile layout.
		if("初中课程".equals(kecheng) || "高中课程".equals(kecheng)){
			setContentView(R.layout.listview_layout);
			initView2();
		}else{
			setContentView(R.layout.primary_school);
			initView();
		}
		// The header lookups below follow setContentView, since both layouts must contain
		// main_header.
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		main_header=(RelativeLayout) findViewById(R.id.main_header);
		main_header_back=(ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText(getIntent().getStringExtra("kecheng"));
		main_header_back.setOnClickListener(this);
	}
	}
	/**
	 *科目选择
	 */
	private void initView2() {
		subjectsLv = (ListView) findViewById(R.id.setting_school_list);
		praserNew = new PullPraser_New();

		// Fills subjects and sbjMap before the adapter and click handler read them.
		praserNew.pullParserSubjects();
		MyAdapter adapter = new MyAdapter();
		subjectsLv.setAdapter(adapter);
		subjectsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				Intent intent=new Intent(PrimarySchoolActivity.this, ChooseChapterActivity.class);
				// The row position indexes subjects, and the subject name maps through sbjMap to
				// the value sent.
				String sbj = praserNew.subjects.get(position);
				intent.putExtra("subject", praserNew.sbjMap.get(sbj));
				startActivity(intent);
			}
		});
	}

	/**
	 * Caches the row's views in the recycled view's tag.
	 */
	class Holder {
		private TextView add_mess_name;
		private ImageView grade_ima;
	}

	/**
	 * One row per parsed subject name; getItem and getItemId both return the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return praserNew.subjects.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			Log.e("dahui", "*********"+position);
			// A fresh row is inflated only when no recycled view is offered; otherwise its holder
			// comes from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(PrimarySchoolActivity.this).inflate(R.layout.setting_subject_item, null);
				holder.add_mess_name = (TextView) convertView.findViewById(R.id.add_mess_name);
				holder.grade_ima = (ImageView) convertView.findViewById(R.id.grade_ima);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
				// Set on every call, so recycled rows also show the grade icon.
				holder.grade_ima.setVisibility(View.VISIBLE);

			holder.add_mess_name.setText(praserNew.subjects.get(position));

			return convertView;
		}

	}

	private void initView() {
		primary_school_chinese = (RelativeLayout) findViewById(R.id.primary_school_chinese);
		primary_school_mathematics = (RelativeLayout) findViewById(R.id.primary_school_mathematics);
		primary_school_english = (RelativeLayout) findViewById(R.id.primary_school_english);
		
		primary_school_chinese.setOnClickListener(this);
		primary_school_mathematics.setOnClickListener(this);
		primary_school_english.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Drops the header references and the contextList entry before Control.getSingleton().gc()
		// runs.
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.primary_school_chinese://语文
			gotoChooseChapter(1);
			break;
		case R.id.primary_school_mathematics://数学
			gotoChooseChapter(2);
			break;
		case R.id.primary_school_english://英语
			gotoChooseChapter(3);
			break;
		default:
			break;
		}
	}
	/**
	 * Subject ids 1, 2 and 3 correspond to the Chinese, mathematics and English tiles.
	 */
	private void gotoChooseChapter(int subjectid) {//跳转到选择章节视图
		Intent intent=new Intent(PrimarySchoolActivity.this, ChooseChapterActivity.class);
		intent.putExtra("subject", subjectid);
		startActivity(intent);
	}
}
