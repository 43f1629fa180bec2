/*
 * Shows a searchable, paged list of courses filtered by grade, subject, sort order and keyword,
 * and opens a course's detail screen when a row is tapped. initView and initResult wire the views,
 * take the starting grade from the user's school or login record, and pick the grade and subject
 * lists for that school stage; initList then makes the first request. Every filter change goes
 * through onDownPullRefresh, which resets the list and paging before getData builds a query from
 * shared fields (type, page, grade_id, sub_id, orderby, keyword). getData fetches on a worker
 * thread, and get_course_list parses the JSON on the UI thread and appends beans to searchList,
 * which MyAdapter renders.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.net.Uri;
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
import com.renlelin.animation.MyGridView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentActivity extends BaseActivity implements AdapterView.OnItemClickListener,OnRefreshListener{

	MyListener listener;//点击事件
	private ImageView search_break; //返回键
	private TextView search_search;//搜索
	private EditText setting_school_edit;//搜索栏
	private ImageView setting_school_del;//搜索栏 X
	
	private TextView result_xl;//按销量
	private TextView result_time;//最新
	private TextView result_grade;//年级
	
	private ImageView result_grade_img;//年级选择图片
	private RelativeLayout result_grade_layout;//年级框
	private RelativeLayout line_yy;
	private MyGridView grade_subject;//年级
	
	private HorizontalListView horizontal_lv;//学科选择框
	private TextView grade_text_view;//当前选中的年级
	private TextView content_no;//没有搜索到结果
	
	
	
	private SilderListView2 sliderLv;
	MyAdapter adater;
	
	private GradeAdapter gradeAdapter;//年级适配器
	private HorizontalAdapter horizontalAdapter;//学科适配器
    private String [] gradeArray;//年级
    /**
     * Entries here use the form "label,id": adapters show the part before the comma and send the
     * part after it as grade_id, so "初二,8" displays 初二 and queries grade 8.
     */
    private String [] primary={"一年级,1","二年级,2","三年级,3","四年级,4","五年级,5","六年级,6"};//小学年级
    private String [] juniorMiddle={"初一,7","初二,8","初三,9"};//初中年级
    private String [] highSchool={"高中,15"};//高中年级
    
    /**
     * The entry "科学,10," still yields id "10", because String.split drops trailing empty strings.
     */
    private String [] primarySubject={"全部,0","语文,1","数学,2","英语,3","科学,10,","美术,32","体育,33","音乐,34"};//小学学科
    
    /**
     * This list serves both junior and high school stages.
     */
    private String [] juniorMiddleSubject={"全部,0","语文,1","数学,2","英语,3","物理,4","化学,5","历史,6","地理,7","政治,8","生物,9","美术,32","体育,33","音乐,34"};//初高中学科
    
    
    private boolean gradeListOpen=false;//年级框图片是否点击
    private String nameString="";
    private int gradeNum=0;//年级
    
    /**
     * This is a 1-based page number. A refresh sets it back to 1.
     */
    int page=1;//页数
    /**
     * Holds the server's total "count", which onLoadingMore compares with searchList.size() to
     * decide whether another page exists.
     */
    int dataNumSize=0;//数据总条数
    ArrayList<BoutiqueSearchBean> searchList=new ArrayList<BoutiqueSearchBean>();//数据
    private Toast toast=null;
    
    int orderby=0;//0默认排序，1按销量排序
    
    private String subjectLabel="全部";
    //学科id
    private String sub_id="";
    //年级id
    private String grade_id="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login record the screen is not built at all; otherwise it registers itself in
		// OverallSituation.contextList, and onDestroy removes it again.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
        } else {
        	OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_VIDEO_EXCELLENT;
    		OverallSituation.contextList.add(this);
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);//这个必须在setContentView前先调用
        	setContentView(R.layout.excellent_search);
        	CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));//状态栏
        	initView();
        }
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		// Read from the launching intent with 0 as default, and sent unchanged as the "type" query
		// parameter.
		type = getIntent().getIntExtra("type", 0);		
		listener=new MyListener();
		search_break=(ImageView)findViewById(R.id.search_break);//返回键
		setting_school_edit=(EditText)findViewById(R.id.setting_school_edit);//搜索栏
		search_search=(TextView) findViewById(R.id.search_search);//搜索
		setting_school_del=(ImageView)findViewById(R.id.setting_school_del);//搜索栏 X
		
		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);
		
		
		//输入内容时显示清除按钮
		setting_school_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the search box holds at least one
				// character.
				if (s.toString().length()>0) {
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
			adater = new MyAdapter();//搜索结果适配器
			// school_grade entries are read as "number,label", the reverse of the in-code arrays;
			// the number is parsed with Integer.parseInt and compared with gradeNum.
			gradeArray=this.getResources().getStringArray(R.array.school_grade);
			result_xl=(TextView) findViewById(R.id.result_xl);
			result_time=(TextView) findViewById(R.id.result_time);
			result_grade=(TextView) findViewById(R.id.result_grade);
			content_no=(TextView) findViewById(R.id.content_no);

			result_grade_img=(ImageView) findViewById(R.id.result_grade_img);
			result_grade_layout=(RelativeLayout) findViewById(R.id.result_grade_layout);
			line_yy=(RelativeLayout) findViewById(R.id.line_yy);
			horizontal_lv=(HorizontalListView) findViewById(R.id.horizontal_lv);
			sliderLv = (SilderListView2) findViewById(R.id.sliderLv);

			result_xl.setOnClickListener(listener);
			result_time.setOnClickListener(listener);
			result_grade_layout.setOnClickListener(listener);
			grade_subject=(MyGridView) findViewById(R.id.grade_subject);
			gradeAdapter=new GradeAdapter();
			
			
	        // A school id above 0 means the school record's grade is used; otherwise the grade
	        // comes from the login record.
	        if(MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid() > 0){
	        	gradeNum=MarsControl.getSingleton().studySchoolInfoResponse.getGrade();
		        }else{
		        gradeNum = MarsControl.getSingleton().LoginRenlelin.getStudentGrade();
		    }
			// For gradeNum 8 the matching entry's label is shown; any grade above 10 shows 高中
			// instead. If no entry matches, result_grade keeps its layout text.
			for (int i = 0; i < gradeArray.length; i++) {
				if (gradeNum==(Integer.parseInt((gradeArray[i].split(",")[0])))) {
					//gradeNum>10 高中
					if (gradeNum>10) {
						result_grade.setText("高中");
					}else{
						result_grade.setText(gradeArray[i].split(",")[1]);
					}							

					break;
				}
			}
						
			horizontalAdapter=new HorizontalAdapter();//学科适配器
			//根据不同年级，显示不同的学科
			
			if(gradeNum>10){
				// All grades above 10 map to id "15", the single entry in highSchool; for example,
				// gradeNum 12 gives "15" and gradeNum 5 gives "5".
				grade_id="15";
			}else{
				grade_id=gradeNum+"";
			}
			
			// gradeNum below 7 picks the primary lists, 7 through 9 the junior lists, and anything
			// else the 高中 grade with the junior subject list.
			if (gradeNum<7) {
				//小学
				gradeAdapter.setConrent(primary);
				//全部,0
				horizontalAdapter.setConrent(primarySubject);
			} else if(gradeNum<10){
				//初中
				gradeAdapter.setConrent(juniorMiddle);
				//全部,0
				horizontalAdapter.setConrent(juniorMiddleSubject);
			}else{
				gradeAdapter.setConrent(highSchool);
				horizontalAdapter.setConrent(juniorMiddleSubject);	
			}
			
			
			horizontal_lv.setAdapter(horizontalAdapter);
			grade_subject.setAdapter(gradeAdapter);
			horizontal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView grade_text=(TextView)view.findViewById(R.id.grade_text);
					subjectLabel=grade_text.getText().toString();
					horizontalAdapter.notifyDataSetChanged();//点击通知更新
					// The id comes from the subject list currently set on the adapter, by
					// position. The tapped label in subjectLabel drives the highlight.
					sub_id=horizontalAdapter.getConrent()[position].split(",")[1];
						// A subject tap restarts from page 1 with the new sub_id, keeping the
						// current grade, sort and keyword.
						onDownPullRefresh();
						Log.e("dahui","dianjidianjidianjidian-----------------"+sub_id);
					
					
				}
			});
			
			initList();
	    }
	
	    private void initList() {
			// The activity serves as both the refresh/load-more listener and the row click
			// listener, and getData requests page 1 immediately.
			sliderLv.setOnRefreshListener(this);
			sliderLv.setOnItemClickListener(this);
			sliderLv.setAdapter(adater);
			getData();
		}
	    
	    @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	if (Control.getSingleton().isNetworkAvailable(this)) {
	    		// Positions above 0 are reduced by one before searchList is indexed, so position 3
	    		// opens searchList.get(2); position 0 stays 0.
	    		if (position>0) {
		    		position=position-1;
				}
	    		Log.e("dahui", position+"*****courseid******"+searchList.get(position).getCourseid());
	    		Intent intent = new Intent(TopActivity.topActivity, CourseDetailActivity.class);
	    		intent.putExtra("courseid", searchList.get(position).getCourseid());
	    		startActivity(intent);
			} else {
				// When offline, any open refresh header, footer or loading dialog is closed so
				// none of them stays on screen next to the toast.
				hideHeader();
				hideFooter();
				loadingFinish();
				showToast("当前没有可用网络！");
			}			
		}

		@Override
		public void onDownPullRefresh() {
			// Clearing and notifying before the request removes old rows at once; bumping
			// requestSeq makes get_course_list ignore replies to earlier requests.
			searchList.clear();
			adater.notifyDataSetChanged();
			page=1;
			dataNumSize = 0;
			requestSeq++;
			getData();
		}

		@Override
		public void onLoadingMore() {
			// With a count of 25 and 20 rows loaded, page goes up and the next page is fetched;
			// with 25 loaded, only the toast appears. Either way the footer is hidden here.
			if (searchList.size() >= dataNumSize) {
				showToast("没有更多课程！");
			}else{
				page++;
				getData();
			}
			hideFooter();
		}
		
		public void showToast(String mag){
	    	// One Toast is created lazily and reused, so a new message replaces the text shown
	    	// instead of queuing behind it.
	    	if (toast ==null) {
	    		toast =Toast.makeText(ExcellentActivity.this, "", Toast.LENGTH_SHORT);
			}
	    	toast.setText(mag);
	    	toast.show();
	    }
	    
	    //隐藏头部
		private void hideHeader() {
			// Hiding is only attempted when the list has a header view.
			if(sliderLv.getHeaderViewsCount()!=0){
				sliderLv.hideHeaderView();
			}
		}

		private void hideFooter() {
			if(sliderLv.getFooterViewsCount() != 0){
				sliderLv.hideFooterView();
			}
		}

		private void loading() {
			// Every getData call opens this dialog; loadingFinish closes it through
			// LoadProgressDialog.customProgressDialog after the reply is handled.
			LoadProgressDialog.createDialog(this);
		}

		private void loadingFinish() {
			if (LoadProgressDialog.customProgressDialog != null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
		}

		/**
		 * Collapses the grade grid and its overlay and brings back the subject strip; showGread
		 * does the reverse, so only one of the two is visible.
		 */
		private void hindGread(TextView name,ImageView image) {
			horizontal_lv.setVisibility(View.VISIBLE);
			name.setSelected(false);
			image.setImageDrawable(this.getResources().getDrawable(
					R.drawable.icon_sel_down));
			grade_subject.setVisibility(View.GONE);
			line_yy.setVisibility(View.GONE);
		}

		private void showGread(TextView name,ImageView image) {
			horizontal_lv.setVisibility(View.GONE);
			name.setSelected(true);
			image.setImageDrawable(this.getResources().getDrawable(
					R.drawable.icon_sel_up));
			grade_subject.setVisibility(View.VISIBLE);
			line_yy.setVisibility(View.VISIBLE);
		}
	
	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.search_break://返回键
					finish();
					break;
				case R.id.setting_school_del://搜索栏 X
					setting_school_edit.setText("");
					break;
				case R.id.search_search://搜索
					
					onDownPullRefresh();
					break;
				case R.id.result_time://按最新
					// orderby 0 asks for default order; alpha 1.0 marks the active sort button and
					// 0.4 the other one.
					orderby=0;
					result_xl.setAlpha((float) 0.4);
					result_time.setAlpha((float) 1.0);
					// Closing the grade panel here resets gradeListOpen as well, so the next tap
					// on the grade box opens it rather than closing it.
					gradeListOpen=false;
					hindGread(result_grade, result_grade_img);//隐藏下拉选项
					onDownPullRefresh();
						
					break;
				case R.id.result_xl://按销量
					orderby=1;
					result_xl.setAlpha((float) 1.0);
					result_time.setAlpha((float) 0.4);
					gradeListOpen=false;
					hindGread(result_grade, result_grade_img);//隐藏下拉选项
					onDownPullRefresh();
					break;
					case R.id.result_grade_layout://筛选年级
						// gradeListOpen tracks whether the grade panel is open. Opening it copies
						// the current label into nameString so GradeAdapter highlights the
						// matching cell.
						if (gradeListOpen) {
							// 取消 未点击
							gradeListOpen=false;
							hindGread(result_grade, result_grade_img);
						} else {
							nameString=result_grade.getText().toString();
							gradeAdapter.notifyDataSetChanged();//点击通知更新
							// 选中 点击了
							gradeListOpen=true;
							showGread(result_grade, result_grade_img);							
						}
						break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Rows mirror searchList by index; getItem and getItemId return placeholders, and onItemClick
	 * reads searchList directly.
	 */
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BoutiqueSearchBean bean=searchList.get(position);
			Holder holder;
			// A new row is inflated only when there is no view to recycle; recycled rows get their
			// views back from the Holder stored in the tag.
			if(convertView==null){
				holder = new Holder();
				convertView=LayoutInflater.from(ExcellentActivity.this).inflate(R.layout.boutique_search_result_item, null);
				holder.result_item_image = (ImageView)convertView.findViewById(R.id.result_item_image);
				holder.result_item_title = (TextView)convertView.findViewById(R.id.result_item_title);
				holder.result_item_name = (TextView)convertView.findViewById(R.id.result_item_name);		
				holder.result_item_ms = (TextView)convertView.findViewById(R.id.result_item_ms);
				convertView.setTag(holder);	
			}else{
				holder = (Holder)convertView.getTag();
			}
			holder.result_item_title.setText(bean.getTitle());//标题
			
			holder.result_item_name.setText(bean.getName());//作者名称
			
			// For a bean with 120 learners and 8 videos this reads "120人学习   8个视频".
			holder.result_item_ms.setText(bean.getLearners()+"人学习"+"   "+bean.getVideonum()+"个视频");//描述
			
			CommonUtil.getInstance().setHttpImage(ExcellentActivity.this, bean.getFace(), holder.result_item_image);
			
			return convertView;
		}
		
	}
	
	class Holder{
		private ImageView result_item_image;//图片
		private TextView result_item_title;//标题
		private TextView result_item_name;//作者名称
		private TextView result_item_ms;//描述
	}
	
	public class GradeAdapter extends BaseAdapter {
		private String [] conrent ;
		
		public void setConrent(String [] conrents){
			conrent =conrents;
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows nothing before setConrent is called.
			return conrent ==null ? 0:conrent.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final GradeHolder holder;
			if (convertView == null) {
				holder = new GradeHolder();
				convertView = LayoutInflater.from(ExcellentActivity.this).inflate(
						R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) convertView
						.findViewById(R.id.grade_text);
				convertView.setTag(holder);
			} else {
				holder = (GradeHolder) convertView.getTag();
			}
			holder.grade_text.setText(conrent[position].split(",")[0]);
			// The cell whose label equals nameString, copied from the grade box when the panel
			// opens, is drawn selected in white; the others get the prompt color.
			if (nameString.equals(conrent[position].split(",")[0])) {
				holder.grade_text.setSelected(true);
				holder.grade_text.setTextColor(getResources().getColor(
						R.color.font_color_white));
			} else {
				holder.grade_text.setSelected(false);
				holder.grade_text.setTextColor(getResources().getColor(
						R.color.prompt));
			}

			holder.grade_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// grade_text_view remembers the last tapped cell, so its highlight can be
					// cleared directly when another cell is tapped.
					if (grade_text_view != null) {
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(
								R.color.prompt));
					}
					holder.grade_text.setSelected(true);
					holder.grade_text.setTextColor(getResources().getColor(
							R.color.font_color_white));
					grade_text_view = holder.grade_text;
					//年级
					grade_id=conrent[position].split(",")[1];
					hindGread(result_grade, result_grade_img);

					gradeListOpen=false;
					result_grade.setText(conrent[position].split(",")[0]);
						onDownPullRefresh();
					
				}
			});
			return convertView;
		}

	}
	
	class GradeHolder {
		private TextView grade_text;
	}
	
	public class HorizontalAdapter extends BaseAdapter {

		private String [] conrent ;
		
		public void setConrent(String [] conrents){
			conrent =conrents;
		}
		
		/**
		 * The subject click handler reads this array by position to find the tapped subject's id.
		 */
		public String[] getConrent() {
			return conrent;
		}
		@Override
		public int getCount() {
			return conrent ==null ? 0:conrent.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final GradeHolder holder;
			if (convertView == null) {
				holder = new GradeHolder();
				convertView = LayoutInflater.from(ExcellentActivity.this).inflate(
						R.layout.horizontal_sub, null);
				holder.grade_text = (TextView) convertView
						.findViewById(R.id.grade_text);
				convertView.setTag(holder);
			} else {
				holder = (GradeHolder) convertView.getTag();
			}
			holder.grade_text.setText(conrent[position].split(",")[0]);
			// The highlight is matched on the label text. subjectLabel starts as "全部", so that cell
			// is highlighted first.
			if (subjectLabel.equals(conrent[position].split(",")[0])) {
				// The selected subject uses the work color and all others use the city color.
				holder.grade_text.setTextColor(getResources().getColor(R.color.work));
			} else {
				holder.grade_text.setTextColor(getResources().getColor(R.color.city));
			}
			return convertView;
		}

	}
	
	//activity销毁
		@Override
		protected void onDestroy() {
			// Removes the entry added in onCreate from the shared context list before normal
			// teardown.
			OverallSituation.contextList.remove(this);
			Control.getSingleton().gc();
			super.onDestroy();
		}
		
		//获取数据
		JSONObject json;
		/**
		 * Only onDownPullRefresh increments this counter, so load-more requests share the number
		 * of the refresh before them, and their replies are kept until the next refresh.
		 */
		int requestSeq=0;//刷新序号
		int type=0;
		public void getData() {
			loading();
			// The counter is captured when the request starts so the reply can be matched against
			// the value current when it arrives.
			final int seq=requestSeq;
	    	new Thread(new Runnable() {							
				@Override
				public void run() {
					// The query values are read when the thread runs, not when getData is called.
					// With page 2, grade "8", no subject, orderby 0 and keyword "abc" this ends in
					// "page=2&grade=8&subject=&orderby=0&keyword=abc"; the keyword is trimmed and
					// then encoded with Uri.encode.
					String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getCourseList")+"?type="+type+"&page="+page+"&grade="+grade_id+"&subject="+sub_id+"&orderby="+orderby+"&keyword="+Uri.encode(setting_school_edit.getText().toString().trim());
	    		Log.e("dahui", "get_course_list=url====" + url);
	    		
	    		final String result = OkhttpRequest.getInstance().httpGetCookieString(url);

					// The request runs on a worker thread. Parsing and view updates are posted to
					// the UI thread by get_course_list, and a response from before the latest
					// refresh is dropped.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (seq == requestSeq) {
								get_course_list(result);
							}
						}
					});
				
				}
	    	}).start();
	    }
		
		private void get_course_list(final String result) {
			Log.e("dahui", "get_course_list=====" + result);
			// This is already called on the UI thread, and Activity.runOnUiThread runs the action
			// immediately in that case.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						json = new JSONObject(result);
						// When "keys" is true, "count" replaces the stored total and every item in
						// "data" is appended to the rows already loaded. Each item must have face,
						// title, name, learners, videonum and courseid, or a JSONException ends
						// the loop.
						boolean keys = json.getBoolean("keys");
						if (keys) {
							dataNumSize = json.getInt("count");
							JSONArray mJsonArray=json.getJSONArray("data");
							// An empty "data" array shows the no-results text, even when a later
							// page comes back empty after earlier rows.
							if (mJsonArray.length()==0) {
								
								content_no.setVisibility(View.VISIBLE);
							}else{
								content_no.setVisibility(View.GONE);
								for (int i = 0; i < mJsonArray.length(); i++) {
									// The json field is reused to hold each array item in turn.
									json=mJsonArray.getJSONObject(i);
									
									BoutiqueSearchBean searchBean=new BoutiqueSearchBean();
									searchBean.setFace(json.getString("face"));//face
									searchBean.setTitle(json.getString("title"));//title
									searchBean.setName(json.getString("name"));//name
									searchBean.setLearners(json.getInt("learners"));//learners
									searchBean.setVideonum(json.getInt("videonum"));//videonum
									searchBean.setCourseid(json.getInt("courseid"));//courseid
									
									
									searchList.add(searchBean);
								}
								adater.notifyDataSetChanged();
							}
						
						
						} else {
							// With "keys" false, the no-results text appears only if nothing has
							// been loaded yet, so rows already shown stay in place.
							if (searchList.size() == 0) {
								content_no.setVisibility(View.VISIBLE);
							}						
						}
					} catch (JSONException e) {
						Log.e("dahui","get_course_list=url====解析出错");
						e.printStackTrace();
					}
					
					// These run after both success and a parse error, so the header, footer and
					// loading dialog always close once a reply is processed.
					hideHeader();
					hideFooter();
					loadingFinish();
				
				}
			});

		}
}
