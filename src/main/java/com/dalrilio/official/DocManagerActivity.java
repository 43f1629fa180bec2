package com.dalrilio.official;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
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
 * The documents of one kind (extra functionPos: 1 通知消息, 3 审批事项, 4 上行公文, 5 下行公文) in
 * three lists (typeDetail 1 to review, 2 to handle, 3 sent), page by page. A tap opens
 * ApproveDetailActivity; the header's search button opens SearchActivity over the same list.
 */
public class DocManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {
	public static DocManagerActivity docManagerActivity;
	private static final String[] TABS = {"待审阅", "待处理", "已发出"};
	protected LinearLayout root;
	protected int functionPos;
	protected int typeDetail = 1;
	protected String keyword = "";
	private int page = 1;
	private boolean lastPage;
	private SilderListView2 listView;
	private final List<String> ids = new ArrayList<String>();
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		setInstance();
		OverallSituation.contextList.add(this);
		functionPos = getIntent().getIntExtra("functionPos", 1);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		getLayoutInflater().inflate(R.layout.main_header, root);
		setContentView(root);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		ImageView back = (ImageView) findViewById(R.id.main_header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.main_header_name)).setText(kindName());
		listView = new SilderListView2(this, null);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		initTop();
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected void setInstance() {
		docManagerActivity = this;
	}

	private String kindName() {
		switch (functionPos) {
			case 3:
				return "审批事项";
			case 4:
				return "上行公文";
			case 5:
				return "下行公文";
			default:
				return "通知消息";
		}
	}

	/** The list tabs and the search button; the first list is loaded. */
	protected void initTop() {
		ImageView search = (ImageView) findViewById(R.id.main_header_function);
		search.setImageResource(android.R.drawable.ic_menu_search);
		search.setVisibility(View.VISIBLE);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocManagerActivity.this, SearchActivity.class);
				intent.putExtra("functionPos", functionPos);
				intent.putExtra("typeDetail", typeDetail);
				startActivity(intent);
			}
		});
		final LinearLayout tabs = new LinearLayout(this);
		for (int i = 0; i < TABS.length; i++) {
			final TextView tab = new TextView(this);
			tab.setText(TABS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setTag(i + 1);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					typeDetail = (Integer) v.getTag();
					for (int j = 0; j < tabs.getChildCount(); j++) {
						((TextView) tabs.getChildAt(j)).setTextColor(j + 1 == typeDetail ? getResources().getColor(R.color.work) : Color.DKGRAY);
					}
					updateList(true);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(tabs);
		tabs.getChildAt(0).performClick();
	}

	/** Loads the first page again (refresh) or the next one. */
	public void updateList(boolean refresh) {
		if (refresh) {
			page = 1;
			lastPage = false;
		} else if (lastPage) {
			listView.hideFooterView();
			return;
		} else {
			page++;
		}
		HttpRequestURL.getInstance().get_docList(CommonUtil.getInstance().getOaValueByKey(kindName()), typeDetail, keyword, page, this);
	}

	/** The reply of get_docList: {result, data:[{id, title, doctime}]}. */
	public void listData(String json) {
		listView.hideHeaderView();
		listView.hideFooterView();
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			if (page == 1) {
				ids.clear();
				rows.clear();
			}
			lastPage = data.length() == 0;
			for (int i = 0; i < data.length(); i++) {
				JSONObject doc = data.getJSONObject(i);
				ids.add(doc.getString("id"));
				rows.add(doc.getString("title") + "\n" + doc.optString("doctime"));
			}
			adapter.notifyDataSetChanged();
			if (rows.isEmpty()) {
				Toast.makeText(this, "暂无公文", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "数据异常！请尝试刷新！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 1 || position > ids.size()) {
			return;
		}
		Intent intent = new Intent(this, ApproveDetailActivity.class);
		intent.putExtra("functionPos", functionPos);
		intent.putExtra("docId", ids.get(position - 1));
		intent.putExtra("typeDetail", typeDetail);
		startActivity(intent);
	}

	@Override
	public void onDownPullRefresh() {
		updateList(true);
	}

	@Override
	public void onLoadingMore() {
		updateList(false);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		if (docManagerActivity == this) {
			docManagerActivity = null;
		}
		super.onDestroy();
	}
}
