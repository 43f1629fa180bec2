package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.HttpRequestURL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks who takes the next step of a document (extras doctype, docprocess). With sign 0 one person,
 * with sign 1 (countersign) any number. Done returns RESULT_OK with "data": the user id, or the ids
 * each followed by a comma ("12,34,"); "" when nobody is picked.
 */
public class PersonnelSelectionSingleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final List<String> userids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private final List<Boolean> checked = new ArrayList<Boolean>();
	private boolean multiple;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selection_single);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		multiple = getIntent().getIntExtra("sign", 0) == 1;
		ImageView back = (ImageView) findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.main_header_name)).setText(multiple ? "选择会签人" : "选择批准人");
		findViewById(R.id.task_release).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.selection_lv);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return names.size();
			}

			@Override
			public Object getItem(int position) {
				return names.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(PersonnelSelectionSingleActivity.this).inflate(R.layout.permission_item, parent, false);
				}
				((TextView) view.findViewById(R.id.selection_name)).setText(names.get(position));
				view.findViewById(R.id.selection_check).setVisibility(checked.get(position) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		HttpRequestURL.getInstance().get_processUsers(getIntent().getIntExtra("doctype", 0), getIntent().getIntExtra("docprocess", 0), this);
	}

	/** The reply of get_processUsers: {result, data:[{userid, username}]}. */
	public void userData(String json) {
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				userids.add(data.getJSONObject(i).getString("userid"));
				names.add(data.getJSONObject(i).getString("username"));
				checked.add(false);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean check = !checked.get(position);
		if (!multiple) {
			for (int i = 0; i < checked.size(); i++) {
				checked.set(i, false);
			}
		}
		checked.set(position, check);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.task_release) {
			StringBuilder data = new StringBuilder();
			for (int i = 0; i < checked.size(); i++) {
				if (checked.get(i)) {
					data.append(userids.get(i)).append(multiple ? "," : "");
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("data", data.toString()));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
