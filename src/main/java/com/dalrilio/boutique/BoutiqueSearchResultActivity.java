/*
 * Shows a paged list of courses fetched from a shop web API and lets the user narrow it by
 * keyword, by sort order or by filters chosen in a side drawer. Each network call runs on a new
 * background thread and passes the raw reply to a parse method, which does its work on the UI
 * thread through runOnUiThread. Startup reads sign from the intent to choose the query mode,
 * builds the list, and then loads the filter options. When the options arrive, the first course
 * page is requested and, if at least three types came back, the drawer is wired. Each drawer grid
 * keeps its chosen id in its own MyNevAdapter. Picking grade, subject and edition chains into a
 * volume request, and picking a volume chains into a point request.
 */
package com.dalrilio.boutique;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalrilio.boutique.bean.SearchOptionsBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//精品搜索页面
public class BoutiqueSearchResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnRefreshListener {

	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	/**
	 * One adapter per drawer grid. Each keeps the chosen option id in searchID, which is -1 when
	 * nothing is chosen, and a size value that its getCount reads to decide how many cells to
	 * show.
	 */
	private MyNevAdapter myNevGridAdapter;
	private MyNevAdapter myNevmaterialAdapter;
	private MyNevAdapter myNevsubjectAdapter;
	private MyNevAdapter myNevTypeAdapter;
	private MyNevAdapter myNevTestAdapter;
	private MyNevAdapter myNevBookAdapter;
	private MyNevAdapter myNevZsdAdapter;
	private MyGridView test_grid;
	private ImageView search_break;
	private EditText setting_school_edit;
	private TextView search_search;
	private ImageView setting_school_del;
	private SilderListView2 sliderLv;
	private TextView result_xl;
	private TextView result_time;
	private TextView result_del;
	private TextView content_no;
	private MyGridView grade_grid;
	private MyGridView grade_subject;
	private MyGridView grade_material;
	private MyGridView grade_zsd;
	private MyGridView type_grid;
	private MyGridView book_grid;
	/**
	 * Course list adapter that reads searchList directly, so every change to searchList is
	 * followed by notifyDataSetChanged on the UI thread.
	 */
	MyAdapter adater;
	/**
	 * Scratch fields reused by the parse callbacks. get_all_search_options and get_course_list
	 * overwrite json while they walk the reply, so its value only holds within one callback.
	 */
	JSONObject json;
	JSONArray jsonA;
	private TextView empty;
	private TextView complete;
	MyListener listener;
	/**
	 * Set from the intent in onCreate. The search button changes it to 2 and setSearchData changes
	 * it to 3, and getData switches on it to build the URL.
	 */
	int sign = 0;// 精品条件1、考试，2、搜索数据，3、导航
	int type = 0;// 精品类型，3为考试
	/**
	 * Exam id, sent as test= only in mode 1 when type is 3.
	 */
	int test = 0;
	int orderby = 0;// 排序类型，0最新，1销量
	String keyword = "";// 搜索关键字
	/**
	 * This is the page number sent as page=, starting at 1.
	 */
	int page = 1;
	/**
	 * Extra &name=value pairs used in mode 3. setSearchData empties and rebuilds it on each call,
	 * and getData appends it after orderby and page.
	 */
	StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Rows shown by adater. get_course_list appends each fetched page here, and the sort, search
	 * and refresh paths clear it.
	 */
	ArrayList<BoutiqueSearchBean> searchList = new ArrayList<BoutiqueSearchBean>();
	private String name;
	/**
	 * Total course count the server reported in count. onLoadingMore asks for another page only
	 * while searchList holds fewer rows than this.
	 */
	int dataNumSize = 0;
	private ImageView grade_down;
	private ImageView subject_down;
	private ImageView material_down;
	private ImageView zsd_down;
	private LinearLayout ks_layout;
	private LinearLayout grade_layout;
	private LinearLayout material_layout;
	private LinearLayout zsd_layout;
	private LinearLayout cb_layout;
	// 获取所有搜索单元--type
	ArrayList<SearchOptionsBean> allTypeOptions = new ArrayList<SearchOptionsBean>();
	/**
	 * Type list the type grid shows. typeTemporary, ksData and jpkData clear and refill this same
	 * list in place, while allTypeOptions keeps the full set from the server.
	 */
	ArrayList<SearchOptionsBean> typeOptions = new ArrayList<SearchOptionsBean>();
	// 考试模块
	ArrayList<SearchOptionsBean> testOptions = new ArrayList<SearchOptionsBean>();
	// 年级
	ArrayList<SearchOptionsBean> gradeOptions = new ArrayList<SearchOptionsBean>();
	// 学科
	ArrayList<SearchOptionsBean> subjectOptions = new ArrayList<SearchOptionsBean>();
	// 教程版本
	ArrayList<SearchOptionsBean> editionOptions = new ArrayList<SearchOptionsBean>();
	// 知识点
	ArrayList<SearchOptionsBean> zsdOptions = new ArrayList<SearchOptionsBean>();
	// 册别
	ArrayList<SearchOptionsBean> bookOptions = new ArrayList<SearchOptionsBean>();

	/**
	 * Without a login object the activity only calls programClear and super before returning, so
	 * no views or requests are set up. Otherwise it registers itself in contextList, which
	 * onDestroy undoes, sets the layout and, on Lollipop and above, passes the work colour to
	 * CommonUtil.setColor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			super.onCreate(savedInstanceState);
			return;
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.boutique_search_result);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CommonUtil.getInstance().setColor(this,
						getResources().getColor(R.color.work));
			}
		}

		// Mode 1 also reads type and test, and mode 2 reads the keyword. In any other mode they
		// keep their defaults. keyword must be set before initView, which copies it into the edit
		// box, and initView must run before the options load, because that callback calls getData,
		// which uses adater and sliderLv.
		sign = getIntent().getIntExtra("sign", 0);
		switch (sign) {
		case 1:
			type = getIntent().getIntExtra("type", 0);
			test = getIntent().getIntExtra("test", 0);
			break;
		case 2:
			keyword = getIntent().getStringExtra("search");
			break;
		}
		initView();
		getAllSearch0ptions();

		super.onCreate(savedInstanceState);
	}

	/*
	 * 获取所有搜索项
	 */
	private void getAllSearch0ptions() {
		// The GET runs off the UI thread, and the reply string goes to get_all_search_options,
		// which parses it on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"shop_api", "get_all_search_options");// 获取所有搜索项
				Log.e("dahui", "get_all_search_options=url====" + url);
				String data = OkhttpRequest.getInstance()
						.httpGetCookieString(url);
				// prepare gives this short-lived worker a Looper. quit is called before loop, so
				// loop returns at once and the thread ends instead of blocking.
				Looper.prepare();
				get_all_search_options(data);// 解析得到所有搜索项数据
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}

	/*
	 * 解析得到所有搜索项数据
	 */
	private void get_all_search_options(final String data) {
		Log.e("dahui", "get_all_search_options=====" + data);
		// Each array is parsed in turn into its SearchOptionsBean list. A missing key or a wrong
		// field type throws JSONException, which skips the arrays not yet read but still reaches
		// getData below.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					json = new JSONObject(data);
					if (json.getBoolean("keys")) {

						// json is replaced by its data object, so the following array reads use
						// that inner object.
						json = json.getJSONObject("data");
						
						// Each type bean is added to both lists: typeOptions is what the grid
						// shows, and allTypeOptions stays as the full set that typeTemporary,
						// ksData and jpkData copy from.
						jsonA = json.getJSONArray("type");// 模块
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("typeid"));
							sob.setName(item.getString("typename"));
							typeOptions.add(sob);
							allTypeOptions.add(sob);
						}

						jsonA = json.getJSONArray("grade");// 年级
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("gradeid"));
							sob.setName(item.getString("gradename"));
							gradeOptions.add(sob);
						}
						jsonA = json.getJSONArray("test");// 考试
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("testid"));
							sob.setName(item.getString("testname"));
							testOptions.add(sob);
						}
						jsonA = json.getJSONArray("subject");// 学科
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("subjectid"));
							sob.setName(item.getString("subjectname"));
							subjectOptions.add(sob);
						}
						jsonA = json.getJSONArray("editon");// 教程版本
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("fld_id"));
							sob.setName(item.getString("fld_name"));
							editionOptions.add(sob);
						}
					} else {
						// A false keys flag leaves every option list empty, and with fewer than
						// three types the drawer is never wired.
						showToast("网络超时！");
					}

				} catch (JSONException e) {
					Log.e("dahui", "get_all_search_options=url====" + "解析出错");
					e.printStackTrace();
				}
				// This runs even when keys is false or parsing failed, so the first course list
				// request never waits on the options.
				getData();// 初始化课程列表
				// initNav binds the drawer views and creates the filter adapters that qingKongS,
				// setSearchData and getVolumes use. It needs the three types typeTemporary reads.
				if (allTypeOptions.size() >= 3) {
					initNav();// 初始化导航栏
				}
			}
		});
	}

	/*
	 * 获取册别方法
	 */
	private void getVolumes() {
		// Called only from getVolumesData, once grade, subject and edition all have an id.
		// Example: grade 7, subject 2 and edition 5 give get_volumes?grade=7&subject=2&edition=5.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"shop_api", "get_volumes")
						+ "?grade="
						+ myNevGridAdapter.getSearchID()
						+ "&subject="
						+ myNevsubjectAdapter.getSearchID()
						+ "&edition="
						+ myNevmaterialAdapter.getSearchID();

				Log.e("dahui", "get_volumes=url====" + url);
				String data = OkhttpRequest.getInstance()
						.httpGetCookieString(url);
				Looper.prepare();
				get_volumes(data);// 解析册别数据
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}

	/*
	 * 解析册别数据
	 */
	private void get_volumes(final String data) {
		Log.e("dahui", "get_volumes=====" + data);
		runOnUiThread(new Runnable() {
			public void run() {

				// bookOptions is emptied before parsing, so an old volume list does not survive a
				// new grade, subject or edition choice.
				bookOptions.clear();
			
				try {
					json = new JSONObject(data);
					if (json.getBoolean("keys")) {
						JSONArray jsonA = json.getJSONArray("data");
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("bookid"));
							sob.setName(item.getString("bookname"));
							bookOptions.add(sob);
						}
						// setData points the adapter at the list it already holds, so
						// notifyDataSetChanged is what redraws the grid. The size last set by a
						// volume click still applies.
						myNevBookAdapter.setData(bookOptions);
						myNevBookAdapter.notifyDataSetChanged();
						cb_layout.setVisibility(View.VISIBLE);
					} else {

						cb_layout.setVisibility(View.GONE);
						showToast("没有册级！");
					}

				} catch (JSONException e) {
					Log.e("dahui", "get_volumes=url====" + "解析出错");
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 获取一级点
	 */
	private void getpointsone() {
		// Called from the volume grid after a volume is picked. It sends the volume id together
		// with the same three ids that getVolumes sends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"shop_api", "get_points_one")
						+ "?grade="
						+ myNevGridAdapter.getSearchID()
						+ "&subject="
						+ myNevsubjectAdapter.getSearchID()
						+ "&edition="
						+ myNevmaterialAdapter.getSearchID()
						+ "&volume="
						+ myNevBookAdapter.getSearchID();

				Log.e("dahui", "get_points_one=url====" + url);
				String data = OkhttpRequest.getInstance()
						.httpGetCookieString(url);
				Looper.prepare();
				get_points_one(data);// 解析得到数据
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}

	/*
	 * 解析一级点回来的数据
	 */
	private void get_points_one(final String data) {
		Log.e("dahui", "get_points_one=====" + data);
		runOnUiThread(new Runnable() {
			public void run() {

				// Cleared first so that the points from an earlier volume are replaced rather than
				// added to.
				zsdOptions.clear();
		
				try {
					json = new JSONObject(data);
					if (json.getBoolean("keys")) {
						JSONArray jsonA = json.getJSONArray("data");

						// zsdOptions was cleared above, so setSize here passes 0, which getCount
						// treats as show all. Up to six points are all shown with no expand arrow,
						// and seven or more start collapsed at six.
						if (jsonA.length() < 7) {
							myNevZsdAdapter
									.setSize(zsdOptions.size());
							zsd_down.setVisibility(View.GONE);
						} else {
							myNevZsdAdapter.setSize(6);
						}
						for (int i = 0; i < jsonA.length(); i++) {
							JSONObject item = jsonA.getJSONObject(i);

							SearchOptionsBean sob = new SearchOptionsBean();
							sob.setId(item.getInt("pointid"));
							sob.setName(item.getString("pointname"));
							zsdOptions.add(sob);
						}
						myNevZsdAdapter.setData(zsdOptions);
						myNevZsdAdapter.notifyDataSetChanged();
						zsd_layout.setVisibility(View.VISIBLE);
					} else {
						zsd_layout.setVisibility(View.GONE);
						showToast("没有该知识点！");
					}

				} catch (JSONException e) {
					Log.e("dahui", "get_points_one=url====" + "解析出错");
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 根据导航栏进行搜索
	 */

	private void setSearchData() {
		// Rebuilds the query from the drawer choices and starts a fresh list at page 1, switching
		// to sign 3. The list is told at once, as no reply may follow to tell it.
		searchList.clear();
		adater.notifyDataSetChanged();
		stringBuffer.setLength(0);
		page = 1;
		sign = 3;
		// Each filter with an id other than -1 adds one pair, in the order below. Example: type 1
		// and grade 7 chosen give &type=1&grade=7.
		if (myNevTypeAdapter.getSearchID() != -1) {
			stringBuffer.append("&type=" + myNevTypeAdapter.getSearchID());
		}
		if (myNevGridAdapter.getSearchID() != -1) {
			stringBuffer.append("&grade=" + myNevGridAdapter.getSearchID());
		}

		if (myNevsubjectAdapter.getSearchID() != -1) {
			stringBuffer
					.append("&subject=" + myNevsubjectAdapter.getSearchID());
		}

		if (myNevmaterialAdapter.getSearchID() != -1) {
			stringBuffer.append("&edition="
					+ myNevmaterialAdapter.getSearchID());
		}

		if (myNevBookAdapter.getSearchID() != -1) {
			stringBuffer.append("&volume=" + myNevBookAdapter.getSearchID());
		}

		if (myNevTestAdapter.getSearchID() != -1) {
			stringBuffer.append("&test=" + myNevTestAdapter.getSearchID());
		}

		if (myNevZsdAdapter.getSearchID() != -1) {
			stringBuffer.append("&point=" + myNevZsdAdapter.getSearchID());
		}
		// With no filter chosen nothing is fetched, so the list stays empty after the clear above
		// and sign stays 3.
		if (stringBuffer.length() > 0) {
			getData();
		}

	}

	/*
	 * 请求数据获取搜索课程结果
	 */
	public void getData() {
		// The progress dialog opens before the thread starts, and get_course_list dismisses it
		// after parsing. The URL is built on the worker thread, so sign, type, test, orderby, page
		// and stringBuffer are read when the thread runs.
		loading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "";
				// 根据sign的不同判断是根据什么条件去搜索课程
				switch (sign) {
				case 1:// 根据考试模块跳转过来
					// Example: type 3, test 4, orderby 0 and page 1 give
					// get_course_list?type=3&test=4&orderby=0&page=1.
					if (type == 3) {
						// type==3代表考试，需带上test值

						url = ClientConnImp.getSingleton().NetQueryWebApi(
								"shop_api", "get_course_list")
								+ "?type="
								+ type
								+ "&test="
								+ test
								+ "&orderby="
								+ orderby
								+ "&page=" + page;
					} else {
						url = ClientConnImp.getSingleton().NetQueryWebApi(
								"shop_api", "get_course_list")
								+ "?type=" + type + "&orderby=" + orderby
								+ "&page=" + page;
					}

					break;
				case 2:// 根据关键字搜索数据
					// Uri.encode percent-encodes the keyword, so spaces and non-ASCII text survive
					// in the query string.
					url = ClientConnImp.getSingleton().NetQueryWebApi(
							"shop_api", "get_course_list")
							+ "?keyword="
							+ Uri.encode(keyword)
							+ "&orderby=" + orderby + "&page=" + page;
					break;
				case 3:// 根据导航栏条件搜索
					// Every pair in stringBuffer starts with &, so it can follow page directly.
					// Example: orderby 1, page 2 and &grade=7 give ?orderby=1&page=2&grade=7.
					url = ClientConnImp.getSingleton().NetQueryWebApi(
							"shop_api", "get_course_list")
							+ "?orderby="
							+ orderby
							+ "&page=" + page + stringBuffer.toString();
					break;
				}
				Log.e("dahui", "get_course_list=url====" + url);
				String data = OkhttpRequest.getInstance()
						.httpGetCookieString(url);
				Looper.prepare();
				get_course_list(data);
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}

	/*
	 * 获取到课程列表资料
	 */
	private void get_course_list(final String data) {
		Log.e("dahui", "get_course_list=====" + data);
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					json = new JSONObject(data);
					if (json.getBoolean("keys")) {
						// dataNumSize takes the server total before the rows are read, so
						// onLoadingMore compares against the latest count.
						dataNumSize = json.getInt("count");
						JSONArray jsonA = json.getJSONArray("data");
						// 判断数据是否为空
						if (jsonA.length() != 0) {

							content_no.setVisibility(View.GONE);
							// Rows are appended, so a fresh query must first clear searchList and
							// reset page to 1, as the sort, search and refresh handlers do.
							for (int i = 0; i < jsonA.length(); i++) {
								json = jsonA.getJSONObject(i);
								BoutiqueSearchBean sb = new BoutiqueSearchBean();
								sb.setFace(json.getString("face"));
								sb.setTitle(json.getString("title"));
								sb.setName(json.getString("name"));
								sb.setLearners(json.getInt("learners"));
								sb.setVideonum(json.getInt("videonum"));
								sb.setCourseid(json.getInt("courseid"));
								searchList.add(sb);
							}
							adater.notifyDataSetChanged();
						} else {
							content_no.setVisibility(View.VISIBLE);
						}
					} else {
						// 判断数据是否为空
						if (searchList.size() == 0) {
							content_no.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					Log.e("dahui", "get_course_list=url====" + "解析出错");
					e.printStackTrace();
				}
				// These run after a reply whether or not it parsed, which stops the
				// pull-to-refresh and load-more indicators and closes the dialog opened in
				// getData.
				hideHeader();
				hideFooter();
				loadingFinish();
			}
		});
	}

	/**
	 * The search extra is read again here only for logging; the edit box is filled from keyword.
	 * All click handlers share the single MyListener, which switches on the view id.
	 */
	private void initView() {
		name = getIntent().getStringExtra("search");
		Log.e("dahui", "name******" + name);
		adater = new MyAdapter();
		listener = new MyListener();
		drawerLayout = (DrawerLayout) findViewById(R.id.activity_na);
		navigationView = (NavigationView) findViewById(R.id.nav);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// 打开导航栏时收起软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// getSystemService may return null, so the keyboard is hidden only when the
				// manager exists.
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				}

			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});

		search_break = (ImageView) findViewById(R.id.search_break);
		setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
		search_search = (TextView) findViewById(R.id.search_search);
		setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		result_xl = (TextView) findViewById(R.id.result_xl);
		result_time = (TextView) findViewById(R.id.result_time);
		result_del = (TextView) findViewById(R.id.result_del);
		content_no = (TextView) findViewById(R.id.content_no);
		result_xl.setOnClickListener(listener);
		result_time.setOnClickListener(listener);
		result_del.setOnClickListener(listener);
		search_break.setOnClickListener(listener);
		search_search.setOnClickListener(listener);
		setting_school_del.setOnClickListener(listener);

		setting_school_edit.setText(keyword);
		// Shows the clear button only while the box holds text.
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
		initList();
	}

	/*
	 * 初始化课程列表
	 */
	private void initList() {
		// The activity handles both pull-to-refresh and course taps for this list.
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(this);
		sliderLv.setAdapter(adater);

	}

	/**
	 * getItem and getItemId return placeholders, because rows are read straight from searchList by
	 * position.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchList.size();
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
			BoutiqueSearchBean bSearch = searchList.get(position);
			Holder holder = null;
			// Row views are reused through Holder, so findViewById runs only when a view is first
			// inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						BoutiqueSearchResultActivity.this).inflate(
						R.layout.boutique_search_result_item, null);
				holder.result_item_image = (ImageView) convertView
						.findViewById(R.id.result_item_image);
				holder.result_item_title = (TextView) convertView
						.findViewById(R.id.result_item_title);
				holder.result_item_name = (TextView) convertView
						.findViewById(R.id.result_item_name);
				holder.result_item_ms = (TextView) convertView
						.findViewById(R.id.result_item_ms);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.result_item_title.setText(bSearch.getTitle());
			holder.result_item_name.setText(bSearch.getName());
			// Example: 120 learners and 8 videos show as 120人学习   8个视频.
			holder.result_item_ms.setText(bSearch.getLearners() + "人学习   "
					+ bSearch.getVideonum() + "个视频");
			CommonUtil.getInstance().setHttpImage(
					BoutiqueSearchResultActivity.this, bSearch.getFace(),
					holder.result_item_image);
			return convertView;
		}

	}

	class Holder {

		private ImageView result_item_image;
		private TextView result_item_title;
		private TextView result_item_name;
		private TextView result_item_ms;
	}

	/*
	 * 点击进入课程详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen opens only when a network is available. Otherwise the list indicators
		// and the dialog are stopped and a toast explains why.
		if (Control.getSingleton().isNetworkAvailable(this)) {

			// Positions above 0 are shifted down by one to index searchList, so position 1 opens
			// searchList entry 0. Position 0 also maps to entry 0.
			if (position > 0) {
				position = position - 1;
			}

			Log.e("dahui", position + "*****courseid******"
					+ searchList.get(position).getCourseid());

			// The intent is built from TopActivity.topActivity rather than this activity, and it
			// carries only the course id.
			Intent intent = new Intent(TopActivity.topActivity,
					CourseDetailActivity.class);// 进入课程详情页
			intent.putExtra("courseid", searchList.get(position).getCourseid());
			startActivity(intent);

		} else {
			hideHeader();
			hideFooter();
			loadingFinish();
			showToast("当前没有可用网络！");
		}
	}

	private Toast toast = null;

	/*
	 * toast提示
	 */
	public void showToast(String s) {
		// A single Toast is created on first use and then reused, so each call replaces its text
		// instead of making a new one.
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(s);
		toast.show();
	}

	/*
	 * ListView隐藏头部
	 */

	private void hideHeader() {
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}

	/*
	 * ListView隐藏底部
	 */
	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}

	/*
	 * 显示加载慢的控件
	 */
	private void loading() {
		// createDialog is static, and loadingFinish dismisses through the static
		// customProgressDialog field, so each loading call is matched by a loadingFinish in the
		// reply path.
		LoadProgressDialog.createDialog(this);
	}

	/*
	 * 加载慢的控件取消
	 */
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/*
	 * 下拉刷新，获取最新数据
	 */
	@Override
	public void onDownPullRefresh() {
		// Resets to page 1 and a zero total, then refetches with the current sign, sort order and
		// filters.
		searchList.clear();
		adater.notifyDataSetChanged();
		page = 1;
		dataNumSize = 0;
		getData();

	}

	/*
	 * 上拉加载更多，获取新的数据进行刷新
	 */
	@Override
	public void onLoadingMore() {
		// Example: count 25 with 20 rows loaded on page 2 requests page 3. At 25 rows the toast
		// shows instead. hideFooter runs here in both cases and again when a reply is parsed.
		if (searchList.size() < dataNumSize) {
			page = page + 1;
			getData();
		} else {
			showToast("没有更多课程！");
		}
		hideFooter();
	}

	/*
	 * 导航栏每个点击事件控制类
	 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_break:// 取消，返回至上一个界面
				finish();
				break;
			case R.id.setting_school_del:// 清空输入的标题
				setting_school_edit.setText("");
				break;
			case R.id.search_search:// 进行标题搜索
				// Search switches to keyword mode with orderby 1 and starts again at page 1. The
				// drawer filters are reset only when initNav has already created the adapters,
				// which the null check on myNevGridAdapter detects.
				sign = 2;
				keyword = setting_school_edit.getText().toString();
				searchList.clear();
				adater.notifyDataSetChanged();
				page = 1;
				orderby = 1;
				getData();// 根据标题关键字搜索
				if (myNevGridAdapter != null) {
					qingKongS();// 清除导航栏设置
				}
				break;
			case R.id.result_time:// 最新
				// Alpha marks the active tab: 1 for the chosen tab and 0.4 for the others.
				// Changing the sort keeps sign and the filters, clears the rows and refetches from
				// page 1.
				result_xl.setAlpha(0.4f);
				result_time.setAlpha(1);
				result_del.setAlpha(0.4f);
				searchList.clear();
				adater.notifyDataSetChanged();
				page = 1;
				orderby = 0;
				getData();// 根据最新日期给查询数据进行排序
				break;
			case R.id.result_xl:// 销量
				result_xl.setAlpha(1);
				result_time.setAlpha(0.4f);
				result_del.setAlpha(0.4f);
				searchList.clear();
				adater.notifyDataSetChanged();
				page = 1;
				orderby = 1;
				getData();// 根据销量对查询数据进行排序
				break;
			// Only highlights the filter tab and opens the drawer. Nothing is fetched until
			// complete is tapped.
			case R.id.result_del:// 滑动展开到导航栏展示
				result_xl.setAlpha(0.4f);
				result_time.setAlpha(0.4f);
				result_del.setAlpha(1);
				drawerLayout.openDrawer(navigationView);
				break;
			// empty and complete receive this listener only in initNav, so these cases cannot fire
			// before the options have loaded.
			case R.id.empty:// 清空设置
				qingKongS();
				break;
			case R.id.complete:// 滑动导航栏进行全方位的搜索
				// The sort tabs are set back to match orderby, because result_del was highlighted
				// when the drawer opened. setSearchData then switches to sign 3, so the keyword is
				// no longer sent.
				result_xl.setAlpha(orderby == 1 ? 1 : 0.4f);
				result_time.setAlpha(orderby == 0 ? 1 : 0.4f);
				result_del.setAlpha(0.4f);
				setting_school_edit.setText("");
				setSearchData();// 根据导航栏设置项获取查询数据
				drawerLayout.closeDrawer(navigationView);
				break;
			// Each arrow toggles its grid between six cells and the full list, and the matching
			// boolean field records which state is shown.
			case R.id.grade_down:// 年级展开和收起

				if (isGrade) {
					isGrade = false;
					grade_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));
					myNevGridAdapter.setSize(6);
					myNevGridAdapter.notifyDataSetChanged();
				} else {
					isGrade = true;
					grade_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_up));
					myNevGridAdapter.setSize(gradeOptions.size());
					myNevGridAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.subject_down:// 学科展开和收起
				if (isSubject) {
					isSubject = false;
					subject_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));
					myNevsubjectAdapter.setSize(6);
					myNevsubjectAdapter.notifyDataSetChanged();
				} else {
					isSubject = true;
					subject_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_up));
					myNevsubjectAdapter.setSize(subjectOptions.size());
					myNevsubjectAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.material_down:// 教材展开和收起
				if (isMaterial) {
					isMaterial = false;
					material_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));
					myNevmaterialAdapter.setSize(6);
					myNevmaterialAdapter.notifyDataSetChanged();
				} else {
					isMaterial = true;
					material_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_up));
					myNevmaterialAdapter.setSize(editionOptions.size());
					myNevmaterialAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.zsd_down:// 知识点展开和收起
				if (isZsd) {
					isZsd = false;
					zsd_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));
					// Collapsing the point grid uses the smaller of six and the point count.
					// Example: 4 points stay at 4 cells and 9 points drop to 6.
					myNevZsdAdapter.setSize(zsdOptions.size() <= 6 ? zsdOptions
							.size() : 6);
					myNevZsdAdapter.notifyDataSetChanged();
				} else {
					isZsd = true;
					zsd_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_up));
					myNevZsdAdapter.setSize(zsdOptions.size());
					myNevZsdAdapter.notifyDataSetChanged();
				}

				break;

			}
		}

	}

	/**
	 * True while the matching grid is expanded. qingKongS and the deselect paths reset these
	 * fields to false.
	 */
	private boolean isGrade = false;
	private boolean isSubject = false;
	private boolean isMaterial = false;
	private boolean isZsd = false;

	/*
	 * 导航栏选项适配器
	 */
	public class MyNevAdapter extends BaseAdapter {
		/**
		 * options is the activity's own list, held by reference, so clearing and refilling that
		 * list changes the grid once it is notified. A contentSize of 1 shows one cell labelled
		 * downName, 6 caps the grid at six cells, and any other value shows all. searchID is -1
		 * while nothing is chosen.
		 */
		private ArrayList<SearchOptionsBean> options;
		private int contentSize = 0;
		private String downName = "";
		private int searchID = -1;

		public MyNevAdapter(ArrayList<SearchOptionsBean> options) {
			this.options = options;
		}

		public void setData(ArrayList<SearchOptionsBean> options) {
			this.options = options;
		}

		public void setSize(int size) {
			contentSize = size;
		}

		public int getSearchID() {
			return searchID;
		}

		public void setSearchID(int id) {
			searchID = id;
		}

		public int getSize() {
			return contentSize;
		}

		public void setName(String name) {
			downName = name;
		}

		@Override
		public int getCount() {
			// With an empty list the count is always 0, whatever the size. Example: 9 points at
			// size 6 give 6 cells (2 points give 2), and at size 0 or 9 they give 9.
			int i = 0;
			Log.e("dahui", "getCount******" + contentSize
					+ "**************size***" + options.size());
			if (options.size() > 0) {
				switch (contentSize) {
				case 1:
					i = 1;
					break;
				case 6:
					i = Math.min(6, options.size());
					break;
				default:

					i = options.size();
					break;
				}
			}
			return i;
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
			SearchOptionsBean sob = options.get(position);
			HolderNev holder = null;
			if (convertView == null) {
				holder = new HolderNev();
				convertView = LayoutInflater.from(
						BoutiqueSearchResultActivity.this).inflate(
						R.layout.boutique_search_result_nev_item, null);
				holder.nav_text = (TextView) convertView
						.findViewById(R.id.nav_text);
				convertView.setTag(holder);
			} else {
				holder = (HolderNev) convertView.getTag();
			}
			// In single-cell mode the cell shows downName and is marked selected while an id is
			// set. In the other modes each cell is unselected and shows the name at its position.
			switch (contentSize) {
			case 1:
				holder.nav_text.setText(downName);
				if (searchID == -1) {
					holder.nav_text.setSelected(false);
				} else {
					holder.nav_text.setSelected(true);
				}

				break;
			default:
				holder.nav_text.setSelected(false);
				holder.nav_text.setText(sob.getName());
				break;
			}

			return convertView;
		}

	}

	/*
	 * 清空设置，id为-1，显示为没有选择
	 */
	private void qingKongS() {
		// Every filter id goes back to -1. The grade, subject and edition grids collapse to six
		// with their arrows shown, the exam, grade and edition sections reappear, the volume and
		// point sections hide, and the full three-entry type list returns. This uses the views and
		// adapters that initNav creates.
		isGrade = false;
		grade_down.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_down));
		myNevGridAdapter.setSearchID(-1);
		myNevGridAdapter.setSize(6);
		myNevGridAdapter.notifyDataSetChanged();

		isSubject = false;
		subject_down.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_down));
		myNevsubjectAdapter.setSearchID(-1);
		myNevsubjectAdapter.setSize(6);
		myNevsubjectAdapter.notifyDataSetChanged();

		isMaterial = false;
		material_down.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_down));
		myNevmaterialAdapter.setSearchID(-1);
		myNevmaterialAdapter.setSize(6);
		myNevmaterialAdapter.notifyDataSetChanged();

		isZsd = false;
		zsd_down.setImageDrawable(getResources()
				.getDrawable(R.drawable.btn_down));
		zsd_down.setVisibility(View.VISIBLE);
		myNevZsdAdapter.setSearchID(-1);
		grade_down.setVisibility(View.VISIBLE);
		subject_down.setVisibility(View.VISIBLE);
		material_down.setVisibility(View.VISIBLE);
		grade_layout.setVisibility(View.VISIBLE);
		material_layout.setVisibility(View.VISIBLE);
		ks_layout.setVisibility(View.VISIBLE);
		cb_layout.setVisibility(View.GONE);
		zsd_layout.setVisibility(View.GONE);
		myNevTypeAdapter.setSearchID(-1);
		myNevTestAdapter.setSearchID(-1);
		myNevBookAdapter.setSearchID(-1);
		myNevTypeAdapter.setSize(typeTemporary().size());
		myNevTypeAdapter.setData(typeTemporary());
		myNevTypeAdapter.notifyDataSetChanged();
		myNevTestAdapter.setSize(testOptions.size());
		myNevTestAdapter.notifyDataSetChanged();

	}

	/*
	 * 初始化导航栏
	 */
	private void initNav() {
		// Runs only when allTypeOptions holds at least three entries. It looks up the drawer
		// views, attaches the item handlers, and then creates the seven adapters over the option
		// lists. The handlers use those adapters only on later clicks.
		ks_layout = (LinearLayout) findViewById(R.id.ks_layout);
		grade_layout = (LinearLayout) findViewById(R.id.grade_layout);
		material_layout = (LinearLayout) findViewById(R.id.material_layout);
		zsd_layout = (LinearLayout) findViewById(R.id.zsd_layout);
		cb_layout = (LinearLayout) findViewById(R.id.cb_layout);
		empty = (TextView) findViewById(R.id.empty);
		complete = (TextView) findViewById(R.id.complete);
		grade_down = (ImageView) findViewById(R.id.grade_down);
		subject_down = (ImageView) findViewById(R.id.subject_down);
		material_down = (ImageView) findViewById(R.id.material_down);
		zsd_down = (ImageView) findViewById(R.id.zsd_down);
		empty.setOnClickListener(listener);
		complete.setOnClickListener(listener);
		grade_down.setOnClickListener(listener);
		subject_down.setOnClickListener(listener);
		material_down.setOnClickListener(listener);
		zsd_down.setOnClickListener(listener);
		type_grid = (MyGridView) findViewById(R.id.type_grid);
		test_grid = (MyGridView) findViewById(R.id.test_grid);
		book_grid = (MyGridView) findViewById(R.id.book_grid);

		type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Size 1 with an id means a type is already chosen, so this tap deselects it. Any
				// other state makes the tap pick the type at that position.
				if (myNevTypeAdapter.getSize() == 1
						&& myNevTypeAdapter.getSearchID() != -1) {
					// When no exam and no grade, edition, volume or point is set, all sections and
					// the three types come back. Otherwise the type list stays narrowed: to the
					// exam entry while an exam is chosen, and to the first two entries while a
					// grade-side filter is set.
					if (ksSId() && ksVISIBLE()) {

						grade_layout.setVisibility(View.VISIBLE);
						material_layout.setVisibility(View.VISIBLE);
						ks_layout.setVisibility(View.VISIBLE);
						myNevTypeAdapter.setData(typeTemporary());
						myNevTypeAdapter.setSize(typeTemporary().size());
						myNevTypeAdapter.notifyDataSetChanged();
					} else {
						if (!ksSId()) {
							ksData();
							myNevTypeAdapter
									.setSize(typeOptions.size());
							myNevTypeAdapter.notifyDataSetChanged();
						}
						if (!ksVISIBLE()) {
							jpkData();
							myNevTypeAdapter
									.setSize(typeOptions.size());
							myNevTypeAdapter.notifyDataSetChanged();
						}
					}
					myNevTypeAdapter.setSearchID(-1);
				} else {
					// position indexes typeOptions as currently shown, which may be the list
					// narrowed by ksData or jpkData.
					myNevTypeAdapter.setSearchID(typeOptions.get(position)
							.getId());
					myNevTypeAdapter.setSize(1);
					myNevTypeAdapter.setName(typeOptions.get(position).getName());
					myNevTypeAdapter.notifyDataSetChanged();
					Log.e("dahui", "myNevTypeAdapter.getSearchID******22222222222222"
							+ myNevTypeAdapter.getSearchID());
					// Type id 3 hides the grade, edition, volume and point sections. Any other
					// type hides the exam section instead.
					if (myNevTypeAdapter.getSearchID() == 3) {
						grade_layout.setVisibility(View.GONE);
						material_layout.setVisibility(View.GONE);
						cb_layout.setVisibility(View.GONE);
						zsd_layout.setVisibility(View.GONE);
					} else {
						ks_layout.setVisibility(View.GONE);
					}

				}

			}

		});
		test_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Size 1 means an exam is chosen, so a tap clears it and shows the full exam list
				// again. The grade sections and the full type list come back only when the chosen
				// type is not 3.
				if (myNevTestAdapter.getSize() == 1) {
					Log.e("dahui", "myNevTypeAdapter.getSearchID******1111111111"
							+ myNevTypeAdapter.getSearchID());
					if (myNevTypeAdapter.getSearchID() != 3) {
						grade_layout.setVisibility(View.VISIBLE);
						material_layout.setVisibility(View.VISIBLE);
						myNevTypeAdapter.setData(typeTemporary());
						myNevTypeAdapter.setSize(typeTemporary().size());
						myNevTypeAdapter.notifyDataSetChanged();
					}
					myNevTestAdapter.setSearchID(-1);
					myNevTestAdapter.setSize(testOptions.size());
				} else {
					// Picking an exam narrows the types to the third entry and hides the grade and
					// edition sections.
					ksData();
					grade_layout.setVisibility(View.GONE);
					material_layout.setVisibility(View.GONE);
					myNevTestAdapter.setSize(1);
					myNevTestAdapter.setSearchID(testOptions.get(position)
							.getId());
					myNevTestAdapter.setName(testOptions.get(position).getName());

				}
				myNevTestAdapter.notifyDataSetChanged();

			}

		});
		book_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a volume collapses the grid to that volume and requests its points.
				// Tapping the single cell again clears it and shows all volumes, while the point
				// section keeps its last contents.
				if (myNevBookAdapter.getSize() == 1) {

					myNevBookAdapter.setSearchID(-1);
					myNevBookAdapter.setSize(bookOptions.size());
				} else {

					myNevBookAdapter.setSize(1);
					myNevBookAdapter.setSearchID(bookOptions.get(position)
							.getId());
					myNevBookAdapter.setName(bookOptions.get(position).getName());
					getpointsone();
				}
				myNevBookAdapter.notifyDataSetChanged();

			}

		});
		grade_grid = (MyGridView) findViewById(R.id.grade_grid);
		grade_subject = (MyGridView) findViewById(R.id.grade_subject);
		grade_material = (MyGridView) findViewById(R.id.grade_material);

		grade_zsd = (MyGridView) findViewById(R.id.grade_zsd);
		grade_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Deselecting a grade restores six cells. If no grade, edition, volume or point is
				// left, it also restores the exam section and the full type list. Selecting a
				// grade narrows the types to the first two, hides the exam section and calls
				// getVolumesData.
				if (myNevGridAdapter.getSize() == 1) {

					grade_down.setVisibility(View.VISIBLE);
					isGrade = false;
					grade_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));

					myNevGridAdapter.setSize(6);
					myNevGridAdapter.setSearchID(-1);

					if (ksVISIBLE()) {
						ks_layout.setVisibility(View.VISIBLE);
						myNevTypeAdapter.setData(typeTemporary());
						myNevTypeAdapter.setSize(typeTemporary().size());
						myNevTypeAdapter.notifyDataSetChanged();
					}

				} else {
					jpkData();
					myNevGridAdapter.setSearchID(gradeOptions.get(position)
							.getId());
					ks_layout.setVisibility(View.GONE);
					myNevGridAdapter.setSize(1);
					grade_down.setVisibility(View.GONE);
					myNevGridAdapter.setName(gradeOptions.get(position).getName());
					getVolumesData();
				}
				myNevGridAdapter.notifyDataSetChanged();

			}

		});
		grade_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike grade and edition, a subject choice neither narrows the type list nor
				// hides the exam section. It only collapses the grid and may trigger the volume
				// fetch.
				if (myNevsubjectAdapter.getSize() == 1) {

					subject_down.setVisibility(View.VISIBLE);
					isSubject = false;
					subject_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));

					myNevsubjectAdapter.setSize(6);
					myNevsubjectAdapter.setSearchID(-1);
				} else {
					myNevsubjectAdapter.setSearchID(subjectOptions.get(position)
							.getId());
					myNevsubjectAdapter.setSize(1);
					subject_down.setVisibility(View.GONE);
					myNevsubjectAdapter.setName(subjectOptions.get(position)
							.getName());
					getVolumesData();
				}
				myNevsubjectAdapter.notifyDataSetChanged();
			}

		});
		grade_material.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Mirrors the grade grid. Deselecting can restore the exam section, and selecting
				// narrows the types, hides the exam section and may trigger the volume fetch.
				if (myNevmaterialAdapter.getSize() == 1) {

					material_down.setVisibility(View.VISIBLE);
					isMaterial = false;
					material_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));

					myNevmaterialAdapter.setSize(6);
					myNevmaterialAdapter.setSearchID(-1);

					if (ksVISIBLE()) {
						ks_layout.setVisibility(View.VISIBLE);
						myNevTypeAdapter.setData(typeTemporary());
						myNevTypeAdapter.setSize(typeTemporary().size());
						myNevTypeAdapter.notifyDataSetChanged();
					}
				} else {
					jpkData();
					myNevmaterialAdapter.setSearchID(editionOptions.get(
							position).getId());
					ks_layout.setVisibility(View.GONE);
					myNevmaterialAdapter.setSize(1);
					material_down.setVisibility(View.GONE);
					myNevmaterialAdapter.setName(editionOptions.get(position)
							.getName());
					getVolumesData();
				}
				myNevmaterialAdapter.notifyDataSetChanged();
			}

		});
		grade_zsd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a point fetches nothing. Its id is sent only when setSearchData builds
				// the query.
				if (myNevZsdAdapter.getSize() == 1
						&& myNevZsdAdapter.getSearchID() != -1) {
					zsd_down.setVisibility(View.VISIBLE);
					isZsd = false;
					zsd_down.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_down));

					myNevZsdAdapter
							.setSize(zsdOptions
									.size() <= 6 ? zsdOptions
									.size() : 6);
					myNevZsdAdapter.setSearchID(-1);

				} else {

					myNevZsdAdapter
							.setSearchID(zsdOptions.get(position).getId());
					myNevZsdAdapter.setSize(1);
					zsd_down.setVisibility(View.GONE);
					myNevZsdAdapter
							.setName(zsdOptions.get(position).getName());
				}
				myNevZsdAdapter.notifyDataSetChanged();
			}

		});

		// Grade, subject and edition start collapsed at size 6. Point, type, test and volume start
		// at 0, which getCount treats as show all.
		myNevGridAdapter = new MyNevAdapter(gradeOptions);// 年级
		myNevGridAdapter.setSize(6);
		myNevsubjectAdapter = new MyNevAdapter(subjectOptions);// 学科
		myNevsubjectAdapter.setSize(6);
		myNevmaterialAdapter = new MyNevAdapter(editionOptions);// 课程版本
		myNevmaterialAdapter.setSize(6);
		myNevZsdAdapter = new MyNevAdapter(zsdOptions);// 知识点
		myNevTypeAdapter = new MyNevAdapter(typeOptions);// 模块
		myNevTestAdapter = new MyNevAdapter(testOptions);// 考试模块
		myNevBookAdapter = new MyNevAdapter(bookOptions);// 册级
		grade_grid.setAdapter(myNevGridAdapter);
		Log.e("dahui", "******1111111111");
		grade_subject.setAdapter(myNevsubjectAdapter);
		Log.e("dahui", "******22222222222222");
		grade_material.setAdapter(myNevmaterialAdapter);
		Log.e("dahui", "******333333333333");
		grade_zsd.setAdapter(myNevZsdAdapter);
		Log.e("dahui", "******44444444444");
		type_grid.setAdapter(myNevTypeAdapter);
		Log.e("dahui", "******555555555555");
		test_grid.setAdapter(myNevTestAdapter);
		Log.e("dahui", "******6666666666666");
		book_grid.setAdapter(myNevBookAdapter);
		Log.e("dahui", "******7777777777");
	}

	/*
	 * ks模块id判断
	 */
	private boolean ksSId() {
		// True when no exam is chosen.
		return myNevTestAdapter.getSearchID() == -1;
	}

	/*
	 * ks模块搜索条件为空判断
	 */
	private boolean ksVISIBLE() {
		// True when none of grade, edition, volume and point has an id. Subject and type are not
		// checked.
		return myNevGridAdapter.getSearchID() == -1
				&& myNevmaterialAdapter.getSearchID() == -1
				&& myNevBookAdapter.getSearchID() == -1
				&& myNevZsdAdapter.getSearchID() == -1;
	}

	/*
	 * 临时 typeOptions，用于创立模块列表
	 */
	private ArrayList<SearchOptionsBean> typeTemporary() {
		// typeOptions is cleared and refilled in place, because myNevTypeAdapter and the type grid
		// click handler both read this same list. allTypeOptions needs at least three
		// entries, or get throws IndexOutOfBoundsException.
		typeOptions.clear();
		typeOptions.add(allTypeOptions.get(0));
		typeOptions.add(allTypeOptions.get(1));
		typeOptions.add(allTypeOptions.get(2));
		return typeOptions;
	}

	/**
	 * Narrows the type list to the entry at index 2, used while an exam is chosen. allTypeOptions
	 * must hold at least three entries.
	 */
	private void ksData() {
		typeOptions.clear();
		typeOptions.add(allTypeOptions.get(2));
		myNevTypeAdapter.setData(typeOptions);
		myNevTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * Narrows the type list to the entries at indexes 0 and 1, used when a grade or an edition is
	 * picked.
	 */
	private void jpkData() {
		typeOptions.clear();
		typeOptions.add(allTypeOptions.get(0));
		typeOptions.add(allTypeOptions.get(1));
		myNevTypeAdapter.setData(typeOptions);
		myNevTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * Volumes depend on grade, edition and subject together, so the request is made only once all
	 * three have an id. Whichever of the three is picked last triggers it.
	 */
	private void getVolumesData() {
		if (myNevGridAdapter.getSearchID() != -1
				&& myNevmaterialAdapter.getSearchID() != -1
				&& myNevsubjectAdapter.getSearchID() != -1) {
			getVolumes();// 获取册别

		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the contextList registration from onCreate before the shared gc call.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * Holds the single text view of a drawer cell, so MyNevAdapter can reuse cells without calling
	 * findViewById again.
	 */
	class HolderNev {
		private TextView nav_text;
	}
}
