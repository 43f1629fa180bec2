/*
 * Shows a paged, pull-to-refresh list of teachers fetched from a web API, and opens a detail
 * screen for the teacher tapped. initData shows a loading dialog and fetches one page of ten on a
 * background thread. get_data then parses the JSON on the UI thread, appends beans to
 * famousTeacherList and refreshes MyAdapter, which draws its rows straight from that list. page,
 * max_number and famousTeacherList are shared state: pull-down resets them to page 1, and
 * load-more moves to the next page only while the list is shorter than the server's count. A reply
 * whose code is not 200 triggers one session renewal and, if that succeeds, a full reload.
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
import com.dalrilio.boutique.bean.FamousTeacherBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//名师页面
public class FamousTeacherActivity extends BaseActivity implements OnRefreshListener{
	/**
	 * The pull-to-refresh list; its header and footer rows are hidden again after each load
	 * finishes.
	 */
	private SilderListView2 famous_teacher_silder;
	private MyAdapter adater;
	LayoutInflater inflater;
	JSONObject json;
	/**
	 * Holds beans from every page loaded so far; only onDownPullRefresh clears it, so each new
	 * page is appended to the earlier ones.
	 */
	ArrayList<FamousTeacherBean> famousTeacherList = new ArrayList<FamousTeacherBean>();
	/**
	 * Total item count from the server's "count" field; compared with the list size to decide
	 * whether another page exists.
	 */
	int max_number = 0;
	/**
	 * One-based page number that is put into the request URL.
	 */
	int page = 1;
	/**
	 * Allows one session renewal per run of failures; it is cleared when a renewal starts and set
	 * back to true by any reply with code 200.
	 */
	boolean mayRenewSession = true;
	private TextView nodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Without a logged-in user no layout is set and initView never runs, so the list, adapter
        // and views stay unset.
        if (MarsControl.getSingleton().LoginRenlelin==null) {
        	Control.getSingleton().programClear(this);
        }else{
        	// Records in the shared OverallSituation state which comment type applies.
        	OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_VIDEO_MASTER;
        	setContentView(R.layout.famous_teacher);
        	//头部的标题
        	RelativeLayout mainHeader = (RelativeLayout)findViewById(R.id.main_header);
        	TextView mainHeaderName = (TextView)mainHeader.findViewById(R.id.main_header_name);
        	mainHeaderName.setText("名师");
        	ImageView mainHeanderBack = (ImageView)mainHeader.findViewById(R.id.main_header_back);
        	mainHeanderBack.setVisibility(View.VISIBLE);
        	mainHeanderBack.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			finish();
        		}
        	});
        	CommonUtil.getInstance().setColor(FamousTeacherActivity.this, getResources().getColor(R.color.work));
        	initView();
        }
		

	}

	/**
	 * Sets the inflater before the adapter can draw a row, wires the list's refresh callbacks and
	 * click handler, then starts loading page 1.
	 */
	private void initView(){
		inflater =LayoutInflater.from(this);
		famous_teacher_silder = (SilderListView2)findViewById(R.id.famous_teacher_silder);
		adater = new MyAdapter();
		famous_teacher_silder.setOnRefreshListener(this);
		famous_teacher_silder.setOnItemClickListener(new ListOnItem());
		famous_teacher_silder.setAdapter(adater);
		nodata = (TextView)findViewById(R.id.nodata);
		initData();
	}

	
	/*
	 * 关闭头部滑动控件
	 */
	private void hideHeader(){
		// Asks the list to hide its header only when it has one.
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
		// The dialog is kept in a static field, so this closes whatever dialog was stored there
		// last.
		if(LoadProgressDialog.customProgressDialog !=null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	//下拉刷新
	@Override
	public void onDownPullRefresh() {
		// With page 1 and an empty list, the append in get_data yields exactly the first page
		// instead of duplicating rows.
		page = 1;
		famousTeacherList.clear();
		adater.notifyDataSetChanged();
		max_number = 0;		
		initData();
	}

	//加载更多
	@Override
	public void onLoadingMore() {
		if(famousTeacherList.size()<max_number){	//如果说列表长度小于返回的数量
			// For example, with count 25: after page 1 the list holds 10, so page becomes 2; after
			// page 3 it holds 25 and the toast shows instead.
			page++;
			initData();
		}else{
			Toast.makeText(FamousTeacherActivity.this,"没有更多数据！",Toast.LENGTH_SHORT).show();
		}
		// Hides the footer at once here; get_data hides it again when the load completes.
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
				// Fills the [pagesize] and [page] placeholders of the API template, with the page
				// size fixed at 10.
				String url = ClientConnImp.getSingleton().NetQueryWebApi("mingshi","get_mingshi_list").replace("[pagesize]", "10");
				url = url.replace("[page]", page+"");
				// Blocking network call, which is why this runs off the UI thread.
				String data = OkhttpRequest.getInstance().httpGetCookieString(url);
				Log.e("dahui","get_mingshi_list:"+url);
				Looper.prepare();
				// get_data only posts work to the UI thread, so all parsing and view changes
				// happen there.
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
		 Log.e("dahui","get_mingshi_list==data==="+data);
		 runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// A null or malformed body, or any missing key, throws and lands in the catch
					// block below.
					json = new JSONObject(data);
					if(json.getInt("code")==200){
						// Total across all pages, not the size of this page.
						max_number = json.getInt("count");
						mayRenewSession = true;
						JSONArray jsonA = json.getJSONArray("data");
						// An empty page hides the list and shows the nodata text, for a later page
						// as well as for page 1.
						if(jsonA.length()>0){
							nodata.setVisibility(View.GONE);
							famous_teacher_silder.setVisibility(View.VISIBLE);
							for(int i=0;i<jsonA.length();i++){
								// json is reused for each item, so after the loop it holds the
								// last item rather than the whole reply.
								json = jsonA.getJSONObject(i);
								FamousTeacherBean bean = new FamousTeacherBean();
								bean.setName(json.getString("name"));
								bean.setUser_id(json.getInt("user_id"));
								bean.setMood(json.getString("mood"));
								bean.setStudent_sum(json.getInt("student_sum"));
								bean.setCourse_num(json.getInt("course_num"));
								bean.setFace_logo(json.getString("face_logo"));
								famousTeacherList.add(bean);
							}
							adater.notifyDataSetChanged();
						}else{
							nodata.setVisibility(View.VISIBLE);
							famous_teacher_silder.setVisibility(View.GONE);
						}
					}else{
						// On the first failure the session is renewed in the background, and on
						// success everything reloads from page 1. If renewal returns false nothing
						// more happens, and a second failure in a row reaches the toast.
						if (mayRenewSession) {
							mayRenewSession = false;
							final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api","getsession");
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Posts the logged-in user's id and the session key, read from
									// MarsControl on this background thread.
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
							Toast.makeText(FamousTeacherActivity.this,"获取会话信息失败，请退出账号重新登录",Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// Any exception hides the list, but beans added before the failing item stay
					// in famousTeacherList.
					nodata.setVisibility(View.VISIBLE);
					famous_teacher_silder.setVisibility(View.GONE);
				}
				
				// Runs after every outcome, including errors, so the refresh rows and the dialog
				// are always closed.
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
			// The adapter reads the activity's list directly, so each change to famousTeacherList
			// must be followed by notifyDataSetChanged on the UI thread.
			return famousTeacherList.size();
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
			FamousTeacherBean bean = famousTeacherList.get(position);
			Holder holder;
			// Recycled rows reuse the Holder stored in their tag, so findViewById runs only when a
			// row is first inflated.
			if(view==null){
				holder = new Holder();
				view=inflater.inflate(R.layout.famous_teacher_item,null);
				holder.teacher_face=(ImageView)view.findViewById(R.id.teacher_face);
				holder.teacher_name=(TextView)view.findViewById(R.id.teacher_name);
				holder.teacher_mood=(TextView)view.findViewById(R.id.teacher_mood);
				holder.teacher_num=(TextView)view.findViewById(R.id.teacher_num);
				view.setTag(holder);
			}else{
				holder=(Holder)view.getTag();
			}
			CommonUtil.getInstance().setFaceImage(FamousTeacherActivity.this, bean.getFace_logo(), holder.teacher_face);
			holder.teacher_name.setText(bean.getName());
			holder.teacher_mood.setText(bean.getMood());
			// For example, 5 courses and 120 students shows "课程：5    学生：120".
			holder.teacher_num.setText("课程："+bean.getCourse_num()+"    "+"学生："+bean.getStudent_sum());
		return view;
		}

	}
	
	/**
	 * Caches one row's child views so they can be looked up from the view's tag.
	 */
	class Holder{
	private ImageView teacher_face;
	private TextView teacher_name;
	private TextView teacher_mood;
	private TextView teacher_num;
	}
	 class ListOnItem implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The position counts the list's header row, so one is subtracted to index
				// famousTeacherList. The bean's fields travel as extras that
				// FamousTeacherDetailsActivity reads back by the same keys.
				FamousTeacherBean bean = famousTeacherList.get(position-1);
				Intent intent = new Intent(FamousTeacherActivity.this,FamousTeacherDetailsActivity.class);
				intent.putExtra("teacher_name",bean.getName());
				intent.putExtra("teacher_course",bean.getCourse_num());
				intent.putExtra("teacher_student", bean.getStudent_sum());
				intent.putExtra("teacher_mood", bean.getMood());
				intent.putExtra("teacher_face", bean.getFace_logo());
				intent.putExtra("teacher_user", bean.getUser_id());
				startActivity(intent);
			}
			
	 
	 }
	 
	 
	
}
