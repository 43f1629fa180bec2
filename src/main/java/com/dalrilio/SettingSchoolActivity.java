/*
 * Shows a searchable list of schools and returns the chosen one to
 * SettingSchoolInformationActivity. Without a login in MarsControl, onCreate calls programClear
 * and builds no views. Otherwise the activity registers in OverallSituation.contextList, which
 * onDestroy undoes, and copies mSchools from the static SettingSchoolInformationActivity instance.
 * The search box's TextWatcher rebuilds the shown list from that source on every edit, and
 * MyAdapter reads the shown list directly. A row tap sends that entry's name and id to setSchool
 * and closes the screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.List;

public class SettingSchoolActivity extends BaseActivity {

	private RelativeLayout main_header;// 头

	private ImageView main_header_back;// 返回
	private TextView main_header_name;// 名称

	/**
	 * The filtered list that the adapter shows. List positions index into this list, not into
	 * settingSchools.
	 */
	private List<ClientConnSchool.SchoolInfo> schools = new ArrayList<ClientConnSchool.SchoolInfo>();// 学校列表

	/**
	 * The full source list belonging to the other activity. Every filter pass reads it, and this
	 * class never changes it.
	 */
	private List<ClientConnSchool.SchoolInfo> settingSchools;

	private ListView setting_school_list;// 学校信息

	private EditText setting_school_edit;// 搜索

	private ImageView setting_school_del;// 删除

	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login, no layout is set and initView is skipped. super.onCreate below still
		// runs on both paths.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Paired with the remove in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.setting_school);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);

			main_header_back.setVisibility(View.VISIBLE);

			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("选择学校");

			main_header_back
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SettingSchoolActivity.this.finish();
						}
					});
			// 选择界面
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 选择界面
	 */
	private void initView() {
		settingSchools = SettingSchoolInformationActivity.settingSchoolInformationActivity.mSchools;
		for (ClientConnSchool.SchoolInfo nodel : settingSchools) {
			schools.add(nodel);
		}

		setting_school_list = (ListView) findViewById(R.id.setting_school_list);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);

		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
		setting_school_del.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher with an empty string, which restores the
				// full list and hides this icon.
				setting_school_edit.setText("");
			}
		});

		adapter = new MyAdapter();
		setting_school_list.setAdapter(adapter);

		setting_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position refers to the filtered list, so the school sent back is the row the
				// user sees.
				SettingSchoolInformationActivity.settingSchoolInformationActivity
						.setSchool(schools.get(position).getSchoolName(),
								(int) schools.get(position).getSchoolid());
				Log.e("tester", schools.get(position).getCityid() + "****");
				finish();
			}
		});

		setting_school_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Cleared first so that each pass starts fresh rather than adding to earlier
				// results.
				schools.clear();
				if (s.toString().equals("")) {
					setting_school_del.setVisibility(View.GONE);
					for (ClientConnSchool.SchoolInfo nodel : settingSchools) {
						schools.add(nodel);
					}
				} else {
					setting_school_del.setVisibility(View.VISIBLE);
					for (ClientConnSchool.SchoolInfo nodel : settingSchools) {
						// A case-sensitive substring match. "Hill" keeps "West Hill School", but
						// "hill" does not.
						if (nodel.getSchoolName().indexOf(s.toString()) != -1) {
							schools.add(nodel);
						}
					}
				}
				// Required because the adapter reads schools live; without this call the rows
				// would not change to match the list.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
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

	// 适配器
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return schools.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a school. The click handler reads
			// schools.get(position) instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("tester", "*********" + position);
			Holder holder;
			// A recycled row already carries its Holder in its tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(SettingSchoolActivity.this)
						.inflate(R.layout.setting_city_item, null);
				holder.city_item_name = (TextView) convertView
						.findViewById(R.id.city_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.city_item_name.setText(schools.get(position).getSchoolName());

			return convertView;
		}

	}

	// 列表项控件缓存
	class Holder {
		/**
		 * Caches the name view of one row so it is looked up once per inflated row.
		 */
		private TextView city_item_name;
	}
}
