/*
 * Shows a searchable, paged list of courses for the signed-in student's grade, with a horizontal
 * strip of subjects and two sort toggles. Setup reads the grade from the school info or the login
 * record, picks the subject list and the test level, then loads page 1. A subject tap, the search
 * button, a sort toggle and pull-down all go through onDownPullRefresh, which clears searchList
 * and resets paging before calling getData. getData builds the request from the shared fields on a
 * worker thread, and get_course_list parses the reply on the UI thread, appends rows to searchList
 * and hides the refresh header, footer and loading dialog.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.bean.BoutiqueSearchBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click listener for course rows and as the pull-down and pull-up refresh
 * listener for sliderLv.
 */
public class UpgradeActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnRefreshListener{
	private  TextView result_xl;
	private  TextView result_time;
	private ImageView search_break;
	private EditText setting_school_edit;
	private ImageView setting_school_del;
	private TextView search_search;
	MyListener listener;
	MyAdapter adater;
	JSONObject json;
	private String[] gradeArray;//学段数组
	private RelativeLayout line_yy;
	private HorizontalListView horizontal_lv;
	private HorizontalAdapter horizontalAdapter;
	private TextView content_no;
	private SilderListView2 sliderLv;
	
	/**
	 * Each entry is "label,id": the label is shown in the subject strip and the id is sent as the
	 * subject parameter.
	 */
	private String[] primarySubject = new String[] { "全部,0", "语文,1", "数学,2", "英语,3",
			"科学,10,", "美术,32", "体育,33", "音乐,34" };// 小学
	/**
	 * Used for grades 7 to 9 and also for grade 10 and above.
	 */
	private String[] juniorMiddleSubject = new String[] { "全部,0", "语文,1", "数学,2",
			"英语,3", "物理,4", "化学,5", "历史,6", "地理,7", "政治,8", "生物,9", "美术,32",
			"体育,33", "音乐,34" };// 初中
	/**
	 * Label of the selected subject, which HorizontalAdapter compares with each entry to choose
	 * its text colour.
	 */
	private String subjectLabel = "全部";
	private int gradeNum = 0;
	int test_num = 0;//1小学，2初中，3高中
	private String grade_id="";
	/**
	 * Stays empty until a subject is tapped, so the first request sends "subject=" with no value.
	 */
	private String sub_id = "";
	/**
	 * page is the 1-based page sent to the server, and dataNumSize is the total count from the
	 * last successful reply, which onLoadingMore compares with searchList.size().
	 */
	int page=1;
	int dataNumSize=0;
	ArrayList<BoutiqueSearchBean> searchList = new ArrayList<BoutiqueSearchBean>();
	private Toast toast = null;
	/**
	 * 0 while result_time is selected and 1 while result_xl is selected, sent as orderby.
	 */
	int orderby = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login object the program is cleared and no layout is set, but super.onCreate
		// still runs in both branches.
		if(MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
		OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_VIDEO_GUIDE;
		// onDestroy removes this activity from contextList, so the add and the remove must stay
		// paired.
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题显示
		setContentView(R.layout.upgrade_search);
		CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
		initView();
		}
		 super.onCreate(savedInstanceState);
	}

	private void initView() {
		listener = new MyListener();
		search_break = (ImageView) findViewById(R.id.search_break);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
		search_search = (TextView) findViewById(R.id.search_search);

		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);

		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);

		// 数据改变监听
		setting_school_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					setting_school_del.setVisibility(View.VISIBLE);
				} else {
					setting_school_del.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		initResult();
	}

	private void initResult() {
		adater = new MyAdapter();
		gradeArray = getResources().getStringArray(R.array.school_grade);
		result_xl = (TextView) findViewById(R.id.result_xl);
		result_time = (TextView) findViewById(R.id.result_time);
		content_no = (TextView) findViewById(R.id.content_no);
		line_yy = (RelativeLayout) findViewById(R.id.line_yy);
		horizontal_lv = (HorizontalListView) findViewById(R.id.horizontal_lv);
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		result_xl.setOnClickListener(listener);
		result_time.setOnClickListener(listener);
		// A school id above 0 means the grade comes from the school info; otherwise the login
		// record's grade is used.
		if (MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid() > 0) {
			gradeNum = MarsControl.getSingleton().studySchoolInfoResponse.getGrade();
		} else {
			gradeNum = MarsControl.getSingleton().LoginRenlelin.getStudentGrade();
		}
		horizontalAdapter = new HorizontalAdapter();
		grade_id = gradeNum+"";
		// The grade picks the level and the subject list: grade 3 gives test_num 1 with
		// primarySubject, grade 8 gives 2 and grade 11 gives 3, both with juniorMiddleSubject.
		if(gradeNum<7){
			test_num=1;
			horizontalAdapter.setConrent(primarySubject);
		}else if(gradeNum<10){
			test_num=2;
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}else{
			test_num = 3;
			horizontalAdapter.setConrent(juniorMiddleSubject);
		}
		horizontal_lv.setAdapter(horizontalAdapter);
		horizontal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int positon, long id) {
				TextView grade_text = (TextView) view.findViewById(R.id.grade_text);
				subjectLabel = grade_text.getText().toString();
				horizontalAdapter.notifyDataSetChanged();
				// Each subject entry is "label,id", and this takes the id half. For example,
				// "数学,2" sends subject=2 and "全部,0" sends subject=0. The label half was already
				// copied into subjectLabel so the adapter can highlight the tapped entry.
				sub_id=horizontalAdapter.getConrent()[positon].split(",")[1];
				// A new subject restarts the list from page 1 instead of appending to the old
				// results.
				onDownPullRefresh();
				Log.e("dahui", "dianjidianjidianjidian-----------------"+ sub_id);
			}
		});
		initList();
	}

	private void initList() {
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(this);
		sliderLv.setAdapter(adater);
		// The first load runs with sub_id empty, orderby 0 and whatever text the search box holds.
		getData();
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_break:
				finish();
				break;
			case R.id.setting_school_del:
				// Clearing the text fires the watcher, which hides this delete icon, but it does
				// not start a new query.
				setting_school_edit.setText("");
				break;
			case R.id.search_search:
				onDownPullRefresh();
				break;
				// The two sort buttons act as an exclusive pair: the chosen one is drawn at full
				// opacity, the other at 40%, and the list reloads from page 1.
				case R.id.result_time:
					orderby = 0;
					result_xl.setAlpha((float)0.40);
					result_time.setAlpha((float)1.0);
					onDownPullRefresh();
					break;
				case R.id.result_xl:
					orderby = 1;
					result_xl.setAlpha((float)1.0);
					result_time.setAlpha((float)0.40);
					onDownPullRefresh();
					break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(Control.getSingleton().isNetworkAvailable(this)){
			// Positions above 0 are reduced by one before indexing searchList, so a tap at list
			// position 3 opens item 2, and position 0 also opens item 0.
			if(position>0){
				position = position-1;
			}
			Log.e("dahui", position+"*****courseid******"+searchList.get(position).getCourseid());
			Intent intent = new Intent(TopActivity.topActivity,CourseDetailActivity.class);
			intent.putExtra("courseid",searchList.get(position).getCourseid());
			  startActivity(intent);
		 }else{
			  // With no network the refresh header, footer and dialog are dismissed so the list is
			  // not left in a loading state.
			  hideHeader();
			  hideFooter();
			  loadingFinish();
			  showToast("当前没有可用网络！");
			 }
	}
	
	//下拉刷新
	@Override
	public void onDownPullRefresh() {
		// Clearing the rows before the request means stale results are never shown next to the new
		// page; dataNumSize returns to 0 until the reply sets it.
		searchList.clear();
		adater.notifyDataSetChanged();
		page=1;
		dataNumSize=0;
		getData();
	}

	//上拉加载
	@Override
	public void onLoadingMore() {
		// With dataNumSize 25 and 20 rows loaded, page goes from 1 to 2 and the next 5 are
		// requested; at 25 of 25 only the toast is shown.
		if(searchList.size()<dataNumSize){
			page++;
			getData();
		}else{
			showToast("没有更多课程！");
		}
		// The footer is hidden right away in both branches; get_course_list hides it again when
		// the reply arrives.
		hideFooter();
	}
	
	public void showToast(String s) {
	    // One Toast is reused, so repeated messages replace the text shown instead of queuing new
	    // toasts.
	    if (toast == null) {
	      toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	    }
	    toast.setText(s);
	    toast.show();
	  }
	
	private void hideHeader() {
	    if (sliderLv.getHeaderViewsCount() != 0) {
	    	sliderLv.hideHeaderView();
	    }
	  }

	  private void hideFooter() {
	    if (sliderLv.getFooterViewsCount() != 0) {
	    	sliderLv.hideFooterView();
	    }
	  }
	  
	  private void loading() {
		     // The dialog is later dismissed through LoadProgressDialog.customProgressDialog in
		     // loadingFinish.
		     LoadProgressDialog.createDialog(this);
		 }
	 
	    private void loadingFinish() {
	        if (LoadProgressDialog.customProgressDialog != null) {
	        	LoadProgressDialog.customProgressDialog.dismiss();
	        }
	    }

	  @Override
	  protected void onDestroy() {
	    OverallSituation.contextList.remove(this);
	    Control.getSingleton().gc();
	    super.onDestroy();
	  }
	    
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return  searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows map one-to-one onto searchList, which only the UI thread changes.
			BoutiqueSearchBean bss = searchList.get(position);
			Holder hodler;
			if (convertView == null) {
				hodler = new Holder();
				convertView = LayoutInflater.from(UpgradeActivity.this).inflate(R.layout.boutique_search_result_item, null);
				hodler.result_item_image = (ImageView) convertView.findViewById(R.id.result_item_image);
				hodler.result_item_title = (TextView) convertView.findViewById(R.id.result_item_title);
				hodler.result_item_name = (TextView) convertView.findViewById(R.id.result_item_name);
				hodler.result_item_ms = (TextView) convertView.findViewById(R.id.result_item_ms);
				convertView.setTag(hodler);
			} else {
				hodler = (Holder) convertView.getTag();
			}
			hodler.result_item_title.setText(bss.getTitle());
			hodler.result_item_name.setText(bss.getName());
			// Learner count and video count share one line of text.
			hodler.result_item_ms.setText(bss.getLearners()+"人学习   "+bss.getVideonum()+"个视频");
			// The cover image is loaded from the face URL of the course.
			CommonUtil.getInstance().setHttpImage(UpgradeActivity.this,bss.getFace(), hodler.result_item_image);
		   return convertView;
		}
	}

	class Holder {
		private ImageView result_item_image;
		private TextView result_item_title;
		private TextView result_item_name;
		private TextView result_item_ms;
	}


	public class HorizontalAdapter extends BaseAdapter {
		private String[] conrent;

		public void setConrent(String[] conrent) {
			this.conrent = conrent;
		}

		public String[] getConrent() {
			return conrent;
		}

		@Override
		public int getCount() {
			// With no list set the strip shows no entries.
			return conrent == null ? 0 : conrent.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GradeHolder gh;
			if (convertView == null) {
				gh = new GradeHolder();
				convertView = LayoutInflater.from(UpgradeActivity.this).inflate(R.layout.horizontal_sub, null);
				gh.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
				convertView.setTag(gh);
			} else {
				gh = (GradeHolder) convertView.getTag();
			}
			// Only the label half of "label,id" is displayed.
			gh.grade_text.setText(conrent[position].split(",")[0]);
			// subjectLabel starts as "全部", so the first entry is highlighted until another is tapped.
			if (subjectLabel.equals(conrent[position].split(",")[0])) {
				gh.grade_text.setTextColor(getResources().getColor(R.color.work));
			} else {
				gh.grade_text.setTextColor(getResources().getColor(R.color.city));
			}
			return convertView;
		}

	}

	class GradeHolder {
		private TextView grade_text;
	}


	/**
	 * 网络连接，获取课程数据
	 */
	public   void getData() {
		// The loading dialog is shown on the calling thread before the worker thread starts.
		loading();
		 new	  Thread(new  Runnable(){
			 @Override
			 public   void run(){
		        // The search text is read fresh for each request, trimmed and URL-encoded as UTF-8
		        // so spaces and Chinese characters survive in the query string.
		        String keyword = setting_school_edit.getText().toString().trim();
		        try {
		            keyword = URLEncoder.encode(keyword, "UTF-8");
		        } catch (UnsupportedEncodingException e) {
		            e.printStackTrace();
		        }
		        // The query is built from the shared fields at request time, for example
		        // test=2&page=1&grade=8&subject=2&orderby=0&keyword=... for a grade 8 student who
		        // tapped 数学.
		        String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api","getCourseList")+"?type=3&test="+test_num
		        +"&page="+page+"&grade="+grade_id+"&subject="+sub_id+"&orderby="+orderby+"&keyword="+keyword;
		        Log.e("dahui", "get_course_list=url===="+url);
		        // The HTTP GET blocks, which is why it runs on the worker thread rather than the
		        // UI thread.
		        final String data = OkhttpRequest.getInstance().httpGetCookieString(url);
		        Looper.prepare();
		        get_course_list(data);
		        Looper.myLooper().quit();
		        Looper.loop();
           }
		}).start();
	}
	
	private  void  get_course_list(final String data){
		Log.e("dahui", "get_course_list====="+data);
		// Parsing and appending run on the UI thread because the list view reads searchList
		// through MyAdapter.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					json = new JSONObject(data);
					// A true "keys" flag is taken as success, and "count" becomes the total that
					// onLoadingMore pages against.
					if (json.getBoolean("keys")) {
						dataNumSize=json.getInt("count");
						JSONArray dataArr = json.getJSONArray("data");
						// A non-empty page is appended to the existing rows; an empty page shows
						// the no-results text.
						if (dataArr.length()!=0) {
							content_no.setVisibility(View.GONE);
						for (int i = 0; i < dataArr.length(); i++) {
							// The json field is reused to hold each course object in turn.
							json = dataArr.getJSONObject(i);
							BoutiqueSearchBean bss = new BoutiqueSearchBean();
							bss.setFace(json.getString("face"));
							bss.setTitle(json.getString("title"));
							bss.setName(json.getString("name"));
							bss.setLearners(json.getInt("learners"));
							bss.setVideonum(json.getInt("videonum"));
							bss.setCourseid(json.getInt("courseid"));
							searchList.add(bss);
						}
						adater.notifyDataSetChanged();
						}else{
							content_no.setVisibility(View.VISIBLE);
						}
					}else{//当第一页无数据时显示没有相关课程，提示语
						// When a reply is not a success, the no-results text appears only if
						// nothing is loaded yet, so rows from earlier pages stay visible.
						if(searchList.size()==0){
							content_no.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// A parse error is only logged, and control still falls through to the cleanup
					// below.
					Log.e("dahui", "get_course_list=url====解析出错");
					e.printStackTrace();
				}
				// The header, footer and dialog are dismissed after every reply, whether it was
				// parsed or not.
				hideHeader();// 加载完毕后隐藏下拉头
				hideFooter();// 加载完毕后隐藏下拉脚
				loadingFinish();
			}
		});
	}


}
