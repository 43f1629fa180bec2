/*
 * Shows a search screen that keeps a list of recent queries in ACache and shows them through an
 * inner adapter. onCreate builds the views only when a login object exists; initView wires one
 * shared click listener and loads the saved history through initList. Typed queries, history rows
 * and the three category shortcuts each open BoutiqueSearchResultActivity, and differ only in the
 * extras they pass. Every change to the history list (add, delete one, clear) is written back to
 * the cache under the key "search", and the adapter is then told so the list redraws.
 */
package com.dalrilio.boutique;

import android.content.Intent;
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
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import java.util.ArrayList;

import org.afinal.simplecache.ACache;

public class BoutiqueSearchActivity extends BaseActivity {
	
	private ImageView search_break;
	//搜索框
	private EditText setting_school_edit;
	private TextView search_search;
	private ImageView setting_school_del;
	
	private TextView search_xsc;
	private TextView search_zk;
	private TextView search_gk;
	//清空
	private TextView search_clear;
	private ListView search_list;
	
	private MyAdapter adapter;
	ACache mCache;
	MyListener listener;
	/**
	 * Newest query sits at index 0, and a search trims the list back to five entries. The adapter
	 * reads this same field.
	 */
	ArrayList<String> arrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login object the screen clears the program and builds no views; super.onCreate
		// still runs in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			// The no-title feature has to be requested before setContentView, so these two calls
			// cannot be swapped.
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.setContentView(R.layout.boutique_search);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			initView();
		}
		super.onCreate(savedInstanceState);
	 
	}
	private void initView(){
		mCache=ACache.get(this);
		listener=new MyListener();
		adapter=new MyAdapter();
		arrayList=new ArrayList<String>();
		search_break=(ImageView)findViewById(R.id.search_break);
		setting_school_edit=(EditText)findViewById(R.id.setting_school_edit);
		search_search=(TextView)findViewById(R.id.search_search);
		//初始化搜索按钮为不可点击
		search_search.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
		// Starts disabled because the field starts empty; the text watcher below enables it again.
		search_search.setEnabled(false);
		
		setting_school_del=(ImageView)findViewById(R.id.setting_school_del);
		search_xsc=(TextView)findViewById(R.id.search_xsc);
		search_zk=(TextView)findViewById(R.id.search_zk);
		search_gk=(TextView)findViewById(R.id.search_gk);
		search_clear=(TextView)findViewById(R.id.search_clear);
		search_list=(ListView)findViewById(R.id.search_list);
		
		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		search_xsc.setOnClickListener(listener);
		search_zk.setOnClickListener(listener);
		search_gk.setOnClickListener(listener);
		search_clear.setOnClickListener(listener);
		
		setting_school_del.setOnClickListener(listener);
		initList();
		search_list.setAdapter(adapter);
		
		setting_school_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Switches the search button and the clear icon together, so the button can only
				// be tapped while the field holds text.
				if(s.toString().length()>0){
					//如果输入框有字符串则可点击
					search_search.setTextColor(getResources().getColor(R.color.album_item_bg));
					search_search.setEnabled(true);
					setting_school_del.setVisibility(View.VISIBLE);
					
				}else{
					search_search.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
					search_search.setEnabled(false);
					setting_school_del.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes arrayList directly, since getItem returns null.
				Log.e("dahui", "setOnItemClickListener********"+arrayList.get(position));
				setStartActivity(arrayList.get(position));
				
			}});
	}
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.search_break:
				finish();
				break;
			case R.id.setting_school_del:
				setting_school_edit.setText("");
				break;
			case R.id.search_search:
				//传数据到结果页面
				//判断输入框输入内容是否重复
				//重复则不进行保存
			    String string=setting_school_edit.getText().toString();
				// Opens the results first, then records the query only if it is new. Example: with
				// five stored entries, a new sixth query goes in at index 0, the size becomes 6,
				// and index 5, the oldest, is dropped. A repeated query keeps its old place.
				setStartActivity(string);
				if(!arrayList.contains(string)){
					arrayList.add(0,string);
					if(arrayList.size()>5){
						arrayList.remove(arrayList.size()-1);
					}
	                // Each cache write stores the whole list with a one-day lifetime.
	                mCache.put("search", arrayList,ACache.TIME_DAY);
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.search_xsc:
				setStartActivity(1);
				break;
			case R.id.search_zk:
				setStartActivity(2);
				break;
			case R.id.search_gk:
				setStartActivity(3);
				break;
			case R.id.search_clear:
				arrayList.clear();
                // Saves the empty list instead of removing the key, so initList later reads an
                // empty list that is not null.
                mCache.put("search", arrayList,ACache.TIME_DAY);
				adapter.notifyDataSetChanged();
				break;
			}
			
		}
		
	}
	/**
	 * 跳转搜索结果页面
	 * search 搜索用语
	 * sign=1 为筛选大类搜索  sign=2为输入搜索
	 */
	private void setStartActivity(String search){
		// Typed and history queries carry sign 2 and the text under "search".
		Intent intent=new Intent(BoutiqueSearchActivity.this,BoutiqueSearchResultActivity.class);
		intent.putExtra("search", search);
		intent.putExtra("sign", 2);
		startActivity(intent);
	}
	/**
	 * 筛选大类或某个类的页面
	 * test 有三个类型为1,2,3
	 */
	private void setStartActivity(int test){
		// Category shortcuts send type 3, the code 1, 2 or 3 under "test", and sign 1, with no
		// search text.
		Intent intent=new Intent(BoutiqueSearchActivity.this,BoutiqueSearchResultActivity.class);
		intent.putExtra("type", 3);
		intent.putExtra("test", test);
		intent.putExtra("sign", 1);
		startActivity(intent);
	}
	
	private void initList(){
		// Replaces the empty list made in initView with the cached one when present, which is why
		// the adapter reads arrayList through the field and not through a saved reference.
		if(mCache.getAsObject("search")!=null){
			arrayList=(ArrayList<String>) mCache.getAsObject("search");
			Log.e("dahui", "NOnull");
		}
		search_list.setAdapter(adapter);
	}
	
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate and then calls the shared gc.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	public class MyAdapter extends BaseAdapter{

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Reuses recycled rows and their Holder, so views are not inflated and looked up again
			// on each bind.
			if(convertView==null){
				holder=new Holder();
				convertView=LayoutInflater.from(BoutiqueSearchActivity.this).inflate(R.layout.boutique_search_item, null);
				holder.search_image=(ImageView)convertView.findViewById(R.id.search_image);
				holder.search_text=(TextView)convertView.findViewById(R.id.search_text);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			holder.search_text.setText(arrayList.get(position));
			holder.search_image.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// position is fixed when the row is bound; notifyDataSetChanged rebinds the
					// visible rows, which gives each delete icon its new index.
					arrayList.remove(position);
	                mCache.put("search", arrayList,ACache.TIME_DAY);
					adapter.notifyDataSetChanged();
				}
				
			});
			return convertView;
		}
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	}
	
	/**
	 * Keeps a row's two views in the row's tag.
	 */
	class Holder{
		private ImageView search_image;
		private TextView search_text;
	}
}
