/*
 * Shows the subject names held by SendAssignmentActivity's static instance as a list. Tapping a
 * row reports the row's position back through chooseSubject and closes this screen.
 * SendAssignmentActivity must exist and have filled subject_nameList before this screen is opened.
 * While the screen is alive it is also entered in the shared context list.
 */
package com.dalrilio.assignment;

import android.os.Bundle;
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
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import java.util.ArrayList;

public class SendAssignmentSubjectActivity extends BaseActivity {
	// 头部
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/**
	 * Refers to the same list as SendAssignmentActivity's subject_nameList, so that list's order
	 * defines the row positions.
	 */
	ArrayList<String> subject_nameList;
	ListView subject_list;
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When no one is logged in, the program state is cleared and the method returns right
		// after super.onCreate, so no layout or list is set up.
		if(MarsControl.getSingleton().LoginRenlelin == null){
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(this);
			return;
		}
		// Paired with the removal in onDestroy.
		OverallSituation.contextList.add(this);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_school_notice_group);
		CommonUtil.getInstance().setColor(this,
				this.getResources().getColor(R.color.work));
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("选择科目");
		main_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.initView();
	}

	private void initView() {
		subject_nameList = SendAssignmentActivity.sendAssignmentActivity.subject_nameList;
		subject_list = (ListView) findViewById(R.id.group_list);
		adapter = new MyAdapter();
		// The click listener is set before the adapter; both are in place before the list is
		// drawn.
		subject_list.setOnItemClickListener(new ListOnItem());
		subject_list.setAdapter(adapter);
		
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per subject name; an empty list shows no rows and so no item click can
			// occur.
			return subject_nameList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows map straight to subject_nameList by position, so no item object or id is
			// supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// A new row is inflated only when none is recycled; otherwise the Holder kept in the
			// tag supplies the text view.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						SendAssignmentSubjectActivity.this).inflate(
						R.layout.send_assignment_subject_item, null);
				holder.subject_name = (TextView) convertView
						.findViewById(R.id.subject_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.subject_name.setText(subject_nameList.get(position));
			return convertView;
		}

	}

	class Holder {
		private TextView subject_name;
	}

	class ListOnItem implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is also the index into subject_nameList, since the adapter shows
			// exactly one row per entry in that order.
			SendAssignmentActivity.sendAssignmentActivity.chooseSubject(position);
			SendAssignmentSubjectActivity.this.finish();
		}

	}
}
