/*
 * Shows one teacher's details, passed in as intent extras, above a paged, pull-to-refresh list of
 * that teacher's courses. Two tabs switch between two course lists from the web API. initView
 * reads the extras, fills the header and loads page 1, and tab clicks set isBoutique and then
 * reset paging through onDownPullRefresh. initData picks the endpoint from isBoutique on a
 * background thread, and get_data appends the parsed courses to teacherCourseList on the UI thread
 * for MyAdapter to draw. Paging works as in the teacher list: a page of ten, more pages while the
 * list is shorter than the server's count, and one session-renewal retry on a code other than 200.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.bean.FamousTeacherDetailsBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//名师--课程信息
public class FamousTeacherDetailsActivity extends BaseActivity implements OnRefreshListener,View.OnClickListener{
	private SilderListView2 famous_teacher_silder;
	private MyAdapter adater;
	LayoutInflater inflater;
	JSONObject json;
	/**
	 * Courses from every loaded page of the current tab; cleared on pull-down and on every tab
	 * switch.
	 */
	ArrayList<FamousTeacherDetailsBean> teacherCourseList = new ArrayList<FamousTeacherDetailsBean>();
	/**
	 * The server's "count" for the current tab; reset to 0 whenever the list is cleared.
	 */
	int max_number = 0;
	int page = 1;
	/**
	 * Cleared when a session renewal starts and set back to true by any reply with code 200, so
	 * renewal is tried once per run of failures.
	 */
	boolean mayRenewSession = true;
	private TextView nodata;
	
	//头部信息
	private ImageView teacher_face_view;
	private TextView teacher_name_view;
	private TextView teacher_mood_view;
	private TextView teacher_course_view;
	private TextView teacher_student_view;
	String teacher_name;
	String teacher_mood;
	int teacher_course;
	int teacher_student;
	String teacher_face;
	/**
	 * Teacher id put into the [teacherid] placeholder; it is 0 if the intent did not carry it.
	 */
	int teacher_user;
	private LinearLayout teacher_details_jpk_layout;
	private LinearLayout teacher_details_sxkt_layout;
	private ImageView teacher_details_jpkl;
	private ImageView teacher_details_sxktl;
	private ImageView teacher_details_break;
	
	boolean isBoutique=true;	//精品课 。	false视讯课堂 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Without a logged-in user no layout is set and initView never runs.
        if (MarsControl.getSingleton().LoginRenlelin==null) {
        	Control.getSingleton().programClear(this);
        }else{
        	setContentView(R.layout.famous_teacher_details);
        	initView();
        }
	}

	private void initView(){
		inflater =LayoutInflater.from(this);
		famous_teacher_silder = (SilderListView2)findViewById(R.id.famous_teacher_silder);
		adater = new MyAdapter();
		famous_teacher_silder.setOnRefreshListener(this);
		famous_teacher_silder.setOnItemClickListener(new ListOnItem());
		famous_teacher_silder.setAdapter(adater);
		nodata = (TextView)findViewById(R.id.nodata);
		
	
		
		// The keys match those set by FamousTeacherActivity's click handler; a missing string
		// extra gives null and a missing int gives 0.
		teacher_name = getIntent().getStringExtra("teacher_name");
		teacher_mood = getIntent().getStringExtra("teacher_mood");
		teacher_course = getIntent().getIntExtra("teacher_course", 0);
		teacher_student = getIntent().getIntExtra("teacher_student", 0);
		teacher_face = getIntent().getStringExtra("teacher_face");
		teacher_user = getIntent().getIntExtra("teacher_user", 0);
		Log.e("dahui",teacher_name+"---"+teacher_mood+"---"+teacher_course+"---"+teacher_student+"---"+teacher_face+"---"+teacher_user+"---");
		
		teacher_details_break = (ImageView)findViewById(R.id.teacher_details_break);
		teacher_details_break.setOnClickListener(this);
		teacher_face_view=(ImageView)findViewById(R.id.teacher_face);
		teacher_course_view=(TextView)findViewById(R.id.teacher_course);
		teacher_student_view=(TextView)findViewById(R.id.teacher_student);
		teacher_name_view=(TextView)findViewById(R.id.teacher_name);
		teacher_mood_view=(TextView)findViewById(R.id.teacher_mood);
		
		// The header is filled once from the extras and is not refreshed from the API.
		CommonUtil.getInstance().setFaceImage(this, teacher_face, teacher_face_view);
		teacher_name_view.setText(teacher_name);
		teacher_mood_view.setText(teacher_mood);
		// The ints are turned into strings first, because setText(int) would treat the number as a
		// resource id.
		teacher_course_view.setText(teacher_course+"");
		teacher_student_view.setText(teacher_student+"");
		
		teacher_details_jpkl= (ImageView)findViewById(R.id.teacher_details_jpkl);
		teacher_details_sxktl = (ImageView)findViewById(R.id.teacher_details_sxktl);
		teacher_details_jpk_layout = (LinearLayout)findViewById(R.id.teacher_details_jpk_layout);
		teacher_details_jpk_layout.setOnClickListener(this);
		teacher_details_sxkt_layout = (LinearLayout)findViewById(R.id.teacher_details_sxkt_layout);
		teacher_details_sxkt_layout.setOnClickListener(this);
		
		// Loads page 1 of the default tab, since isBoutique starts as true.
		initData();
	}
	@Override
	public void onClick(View v) {
		// For example, tapping the second tab sets isBoutique to false and swaps the tab
		// indicators, then onDownPullRefresh clears the list and reloads page 1 from the other
		// endpoint.
		switch (v.getId()) {
		case R.id.teacher_details_break:
			finish();
			break;
		case R.id.teacher_details_jpk_layout:
			isBoutique = true;
			teacher_details_jpkl.setVisibility(View.VISIBLE);
			teacher_details_sxktl.setVisibility(View.INVISIBLE);
			onDownPullRefresh();
			break;
		case R.id.teacher_details_sxkt_layout:
			isBoutique = false;
			teacher_details_jpkl.setVisibility(View.INVISIBLE);
			teacher_details_sxktl.setVisibility(View.VISIBLE);
			onDownPullRefresh();
			break;

		default:
			break;
		}
	}

	/*
	 * 关闭头部滑动控件
	 */
	private void hideHeader(){
		if(famous_teacher_silder.getHeaderViewsCount()==0){
		}else{
			famous_teacher_silder.hideHeaderView();
		}
	}
	/*
	 * 关闭低部控件
	 */
	private void hideFooter(){
		if (famous_teacher_silder.getFooterViewsCount() == 0) {
			
		}else{
			famous_teacher_silder.hideFooterView();
		}
	}
	//显示读取的动画 
	private void loading(){
		LoadProgressDialog.createDialog(this);
	}
	
	//关闭读取的动画
	private void loadingFinish(){
		if(LoadProgressDialog.customProgressDialog !=null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	//下拉刷新
	@Override
	public void onDownPullRefresh() {
		// With page 1 and an empty list, the append in get_data yields exactly the first page of
		// the current tab.
		page = 1;
		teacherCourseList.clear();
		adater.notifyDataSetChanged();
		max_number = 0;
		initData();
	}

	//加载更多
	@Override
	public void onLoadingMore() {
		// For example, with count 12: page 1 gives 10 rows, so page 2 is fetched; after it the
		// list holds 12 and the toast shows.
		if(teacherCourseList.size()<max_number){	//如果说列表长度小于返回的数量
			page++;
			initData();
		}else{
			Toast.makeText(FamousTeacherDetailsActivity.this,"没有更多课程！",Toast.LENGTH_SHORT).show();
		}
		// Hides the footer at once; get_data hides it again when the load completes.
		hideFooter();
	}
	
	/*
	 * 读取数据
	 * 
	 */
	private void initData(){
		// Closes any dialog still open before opening a new one.
		loadingFinish();
		loading();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url;
				// isBoutique is read on this background thread when the URL is built, so the tab
				// selected at that moment decides which endpoint is used.
				if (isBoutique) {
					//上课 get_classical_course_list
					url = ClientConnImp.getSingleton().NetQueryWebApi("mingshi","get_classical_course_list");
				}else{
					//自学导读 get_entrance_guide_list
					url = ClientConnImp.getSingleton().NetQueryWebApi("mingshi","get_entrance_guide_list");
				}
				// For example, teacher 42 on page 2: [teacherid] becomes 42, [pagesize] 10 and
				// [page] 2.
				url = url.replace("[teacherid]", teacher_user+"").replace("[pagesize]", "10");
				url = url.replace("[page]", page+"");
				// Blocking network call, which is why it runs off the UI thread.
				String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				Log.e("dahui","get_classical_course_list:"+url);
				Looper.prepare();
				// get_data only posts work to the UI thread, where parsing and view changes
				// happen.
				get_data(data);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

    /*
     * 解析json数据，定义list适配器，加载数据
     */
	 private  void get_data(final String data){
		 Log.e("dahui","get_classical_course_list==data==="+data);
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// A null or malformed body, or any missing key, throws and lands in the catch
					// block.
					json = new JSONObject(data);
					if(json.getInt("code")==200){
						// Total across all pages of this tab, not the size of this page.
						max_number = json.getInt("count");
						mayRenewSession = true;
						JSONArray jsonA = json.getJSONArray("data");
						// An empty page hides the list and shows the nodata text, even when
						// earlier pages were loaded.
						if(jsonA.length()>0){
							nodata.setVisibility(View.GONE);
							famous_teacher_silder.setVisibility(View.VISIBLE);
							for(int i=0;i<jsonA.length();i++){
								// json is reused for each item, so after the loop it holds the
								// last course.
								json = jsonA.getJSONObject(i);
								FamousTeacherDetailsBean bean = new FamousTeacherDetailsBean();
								bean.setTitle(json.getString("title"));
								bean.setLearner_num(json.getInt("learner_num"));
								bean.setVideo_num(json.getInt("video_num"));
								bean.setFace_logo(json.getString("face_logo"));
								// The course id that the click handler passes to
								// CourseDetailActivity.
								bean.setCourseid(json.getInt("id"));
								teacherCourseList.add(bean);
							}
							adater.notifyDataSetChanged();
						}else{
							nodata.setVisibility(View.VISIBLE);
							famous_teacher_silder.setVisibility(View.GONE);
						}
					}else{
						// The first failure starts a background renewal and, on success, reloads
						// page 1. A false result stops there, and a second failure in a row shows
						// the toast.
						if (mayRenewSession) {
							mayRenewSession = false;
							final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api","getsession");
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Posts the logged-in user's id and the session key, read from
									// MarsControl on this thread.
									boolean isSession = OkhttpRequest.getInstance().boutiquePostForSession(url, MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"", MarsControl.getSingleton().sessionKey);
									if (isSession) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												onDownPullRefresh();
											}
										});
									}
									
								}
							}).start();
						}else{
							Toast.makeText(FamousTeacherDetailsActivity.this,"获取会话信息失败，请退出账号重新登录",Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any exception hides the list, though courses added before the failing item
					// stay in teacherCourseList.
					nodata.setVisibility(View.VISIBLE);
					famous_teacher_silder.setVisibility(View.GONE);
				}
				
				// Runs after every outcome, so the refresh rows and the dialog are always closed.
				hideHeader();
				hideFooter();
				loadingFinish();
				
			}
		});
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Control.getSingleton().gc();
    }
	//适配器
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's list directly, so each change to it needs notifyDataSetChanged
			// on the UI thread.
			return teacherCourseList.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			FamousTeacherDetailsBean bean = teacherCourseList.get(position);
			Holder holder;
			// Recycled rows reuse the Holder from their tag, so findViewById runs only when a row
			// is first inflated.
			if(view==null){
				holder = new Holder();
				view=inflater.inflate(R.layout.teacher_details_list,null);
				holder.teacher_details_item_image=(ImageView)view.findViewById(R.id.teacher_details_item_image);
				holder.teacher_details_item_title=(TextView)view.findViewById(R.id.teacher_details_item_title);
				holder.teacher_details_item_ms=(TextView)view.findViewById(R.id.teacher_details_item_ms);
				view.setTag(holder);
			}else{
				holder=(Holder)view.getTag();
			}
			CommonUtil.getInstance().setFaceImage(FamousTeacherDetailsActivity.this, bean.getFace_logo(), holder.teacher_details_item_image);
			holder.teacher_details_item_title.setText(bean.getTitle());
			// For example, 30 learners and 8 videos shows "学习：30    视频：8".
			holder.teacher_details_item_ms.setText("学习："+bean.getLearner_num()+"    "+"视频："+bean.getVideo_num());
		return view;
		}

	}
	
	/**
	 * Caches one course row's child views so they can be looked up from the view's tag.
	 */
	class Holder{
		private ImageView teacher_details_item_image;
		private TextView teacher_details_item_title;
		private TextView teacher_details_item_ms;
	}
	 class ListOnItem implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The intent is built with TopActivity.topActivity as its context, and the
				// position counts the list's header row, so one is subtracted to index
				// teacherCourseList.
				Intent intent = new Intent(TopActivity.topActivity,CourseDetailActivity.class);
				intent.putExtra("courseid",teacherCourseList.get(position-1).getCourseid());
				startActivity(intent);
			}
			
	 
	 }
	 
	 
	
}
