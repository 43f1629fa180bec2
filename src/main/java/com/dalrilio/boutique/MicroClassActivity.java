/*
 * Shows a paged list of class micro-lessons fetched from a web API, with a class selector for
 * teachers. onCreate checks the login, then initView finds the views, initList attaches the
 * adapters, and getStartData chooses request parameters from the user's teacher or student
 * identity. initData shows a progress dialog and runs the request on a background thread, which
 * reports back through mHandler. A reply with a body goes to get_classweike, which appends parsed
 * lessons to classWeiList. The fields map, page, classId, gradeid, classWeiList and max_number are
 * shared by start-up, pull-down refresh, load-more and class switching, and each of these rebuilds
 * map before calling initData.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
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
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.boutique.bean.ClassWeiKeBean;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级课程
 */
public class MicroClassActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
	/** 标题部分 **/
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	LayoutInflater inflater;
	/**
	 * Request parameters for the current query. Every loader clears and refills this one instance
	 * before handing it to initData, and the request thread receives the same object.
	 */
	Map<String, String> map = new HashMap<>();
	private MyAdapter adater;
	// 网络请求内容
	private int pagesize = 10;
	/**
	 * Page number sent with each request. Start-up, refresh and class switching reset it to 1;
	 * only onLoadingMore increments it.
	 */
	private int page = 1;
	private TextView set_information;

	/** 班级数据 **/
	private TextView class_name;
	/**
	 * An empty string means no class filter. Refresh and load-more add a classid parameter only
	 * when this is non-empty. A teacher starts with it empty, and picking the entry whose ID is 0
	 * empties it again.
	 */
	private String classId = "";
	/**
	 * Grade of the picked selector entry, sent by teachers on class switch, refresh and load-more;
	 * it stays empty until an entry is picked.
	 */
	private String gradeid = "";
	private ImageView class_ima;
	private TextView my_class_name;
	private TextView no_ke;
	private MyGridView grade_subject;
	private RelativeLayout line_yy;
	private LinearLayout th_no_class;
	private LinearLayout teacher_lin;
	private ImageView my_class_ima;
	/**
	 * Rebuilt in getStartData as the teacher's class IDs joined with commas plus a trailing one,
	 * so IDs 12 and 15 give "12,15,".
	 */
	private StringBuilder sb;
	
	/**
	 * Panel shown together with no_ke only when a reply holds no lessons; its three images open
	 * other lesson screens from onClick.
	 */
	private LinearLayout class_layout;
	private ImageView class_jpk;
	private ImageView class_msk;
	private ImageView class_sx;

	/**
	 * List that calls back onDownPullRefresh and onLoadingMore on this activity, and that the
	 * lesson adapter fills.
	 */
	private SilderListView2 sliderLv;

	JSONObject json;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity. The
	 * request code posts what 1 with the response body in obj, and what 2 or 3 for failures.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				get_classweike((String) msg.obj);
				break;
			case 2:
				Toast.makeText(MicroClassActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
				// Failure cases clear the header, footer and dialog so no loading indicator stays
				// on screen.
				hideHeader();
				hideFooter();
				loadingFinish();
				break;
			case 3:
				Toast.makeText(MicroClassActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				hideHeader();
				hideFooter();
				loadingFinish();
				break;
			}
		}
	};
	/**
	 * Total lesson count from the latest reply. onLoadingMore compares it with
	 * classWeiList.size(); at 0 no further page is requested.
	 */
	private int max_number = 0;
	boolean mayRenewSession = true;
	/**
	 * Lessons gathered across pages. Replies append to it, while start-up, refresh and class
	 * switching clear it first.
	 */
	ArrayList<ClassWeiKeBean> classWeiList = new ArrayList<>();

	/**
	 * Undoes the contextList registration that onCreate makes on its logged-in path.
	 */
	@Override
	protected void onDestroy() {
		// 移出该Activity对象
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		// 回收空间
		super.onDestroy();
	}

	/**
	 * With no login object, only super.onCreate runs before programClear handles the activity, so
	 * no layout is set and initView is not reached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			super.onCreate(savedInstanceState);
			/** 程序错误处理类 **/
			Control.getSingleton().programClear(this);
		} else {
			// Sets a global comment type shared through OverallSituation, so later screens see the
			// class-lesson context.
			OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_CLASS_WEIKE;
			OverallSituation.contextList.add(this);
			// Must come before setContentView, because Android rejects window features requested
			// after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.micro_class);

			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			// 返回
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("班级微课");

			// The inflater must exist before any adapter getView runs, because both adapters
			// inflate their rows with it.
			inflater = LayoutInflater.from(MicroClassActivity.this);
			initView();
		}
	}

	/**
	 * 初始化控件并加载数据
	 */
	public void initView() {
		teacher_lin = (LinearLayout) findViewById(R.id.teacher_lin);
		th_no_class = (LinearLayout) findViewById(R.id.th_no_class);
		class_name = (TextView) findViewById(R.id.class_name);
		my_class_name = (TextView) findViewById(R.id.my_class_name);
		no_ke = (TextView) findViewById(R.id.no_ke);
		class_ima = (ImageView) findViewById(R.id.class_ima);
		my_class_ima = (ImageView) findViewById(R.id.my_class_ima);

		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		grade_subject = (MyGridView) findViewById(R.id.grade_subject);
		set_information = (TextView) findViewById(R.id.set_information);
		set_information.setSelected(true);
		line_yy = (RelativeLayout) findViewById(R.id.line_yy);

		set_information.setOnClickListener(this);
		my_class_name.setOnClickListener(this);
		
		class_layout = (LinearLayout) findViewById(R.id.class_layout);
		class_jpk = (ImageView) findViewById(R.id.class_jpk);
		class_msk = (ImageView) findViewById(R.id.class_msk);
		class_sx = (ImageView) findViewById(R.id.class_sx);
		
		class_jpk.setOnClickListener(this);
		class_msk.setOnClickListener(this);
		class_sx.setOnClickListener(this);

		// Adapters are attached before the first request, so a reply can call
		// adater.notifyDataSetChanged on a list that is already bound.
		initList();
		getStartData();
	}

	/**
	 * 获取起始班级的年级及班级ID
	 */
	private void getStartData() {
		// Resets paging state, then branches. A teacher with identity status 2 and at least one
		// class gets the selector and a request by userid. A student with status 2 gets a request
		// by classid. Every other case shows the no-class panel and sends no request.
		max_number = 0;
		page = 1;
		sb = new StringBuilder();
		classSList.clear();
		classIDList.clear();
		classWeiList.clear();
		map.clear();
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			// The outer test already covers the teacher flag, so this adds the identity status
			// check.
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()
					&& MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
				if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() == 0) {
					th_no_class.setVisibility(View.VISIBLE);
					sliderLv.setVisibility(View.GONE);
				} else {
					teacher_lin.setVisibility(View.VISIBLE);
					th_no_class.setVisibility(View.GONE);
					sliderLv.setVisibility(View.VISIBLE);
					// Index 0 of classSList, classIDList and gradeIDList is the "全部微课" entry with
					// ID 0 and grade 0. After it, each class adds one item to each list at the
					// same index, so a grid position indexes all three.
					classSList.add("全部微课");
					classIDList.add(0);
					gradeIDList.add(0);
					for (ClientConnSchool.TeachInfo info : MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList()) {
						// Label is the grade name, a space, the class number and "班"; class number
						// 3 gives "<grade name> 3班".
						classSList.add(CommonUtil.getInstance().getGradeName(info.getGrade() + "").getName() + " " + info.getClassNo() + "班");
						gradeIDList.add(info.getGrade());
						classIDList.add((int) info.getClassid());
						sb.append(info.getClassid() + ",");
					}

					// With classId empty, the first teacher request sends only userid, pagesize
					// and page.
					classId = "";
					Log.e("dahui", "classId=====" + classId);
					map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
					map.put("pagesize", pagesize + "");
					map.put("page", page + "");
					initData(map);
				}
			} else {
				th_no_class.setVisibility(View.VISIBLE);
				sliderLv.setVisibility(View.GONE);
			}

		} else {
			teacher_lin.setVisibility(View.GONE);
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent() && MarsControl.getSingleton().studySchoolInfoResponse.getIdentityStatusValue() == 2) {
				th_no_class.setVisibility(View.GONE);
				// A student is filtered to the single class from studySchoolInfoResponse, and no
				// selector is shown.
				classId = MarsControl.getSingleton().studySchoolInfoResponse.getClassid() + "";
				map.put("classid", classId);
				map.put("pagesize", pagesize + "");
				map.put("page", page + "");
				initData(map);
			} else {
				th_no_class.setVisibility(View.VISIBLE);
				sliderLv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param map
	 */
	private void initData(final Map<String, String> map) {
		// Dismissing before creating means repeated calls leave only one progress dialog open.
		loadingFinish();
		loading();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs off the UI thread; its outcome comes back only as a
				// mHandler message.
				String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getclassweikelist");
				
				Log.e("dahui", "getclassweikelist==url===" + url);
				OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, map);
			}
		}).start();
	}

	/**
	 * 获取网络回调数据
	 */
	private void get_classweike(final String data) {
		// runOnUiThread runs the body at once when called on the UI thread and posts it otherwise,
		// so view updates always happen on the UI thread.
		Log.e("dahui", "getclassweikelist=====" + data);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stores the reply in the json field; the loop below shadows that field with a
					// local of the same name for each array element.
					json = new JSONObject(data);
					int code = json.getInt("code");
					if (code == 200) {
						mayRenewSession = true;
						// Every 200 reply overwrites the total, so the load-more check uses the
						// server's latest count.
						max_number = json.getInt("max_number");
						JSONArray jsonA = json.getJSONArray("data");
						// Lessons are appended, not replaced, so a page-2 reply follows the page-1
						// rows already shown.
						if (jsonA.length() > 0) {
							no_ke.setVisibility(View.GONE);
							class_layout.setVisibility(View.GONE);
							ClassWeiKeBean bean;
							JSONObject json;
							for (int i1 = 0; i1 < jsonA.length(); i1++) {
								json = jsonA.getJSONObject(i1);
								bean = new ClassWeiKeBean();
								bean.setTitle(json.getString("title"));
								bean.setWeike_id(json.getInt("weike_id"));
								bean.setUserid(json.getInt("userid"));
								bean.setUsername(json.getString("username"));
								bean.setCover_resid(json.getString("cover_resid"));
								bean.setPublic_time(json.getString("public_time"));
								bean.setView_type(json.getInt("view_type"));
								bean.setFile_resid(json.getString("file_resid"));
								bean.setDuiation(json.getString("duiation"));
								bean.setGrade(json.getString("grade"));
								bean.setSubject(json.getString("subject"));
								classWeiList.add(bean);
							}
							adater.notifyDataSetChanged();
						} else {
							// An empty data array shows a role-specific message and the panel of
							// other lesson types.
							no_ke.setVisibility(View.VISIBLE);
							class_layout.setVisibility(View.VISIBLE);
							if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
								no_ke.setText("你还未发布班级课!");
							} else {
								no_ke.setText("本班老师还未发布班级课!");
							}
						}
					} else {
						// mayRenewSession allows one session renewal per failure streak. The first
						// non-200 reply asks for a new session and refreshes; a second one in a
						// row shows the re-login toast instead of looping. A 200 reply re-arms it.
						if (mayRenewSession) {
							mayRenewSession = false;
							final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getsession");
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Posts the user ID and stored session key. On success,
									// onDownPullRefresh reloads page 1 with the current filter,
									// and it marshals itself onto the UI thread because this call
									// runs on a worker thread.
									boolean isSession = OkhttpRequest.getInstance().boutiquePostForSession(url,
											MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
													+ "", MarsControl.getSingleton().sessionKey);
									if (isSession) {
										onDownPullRefresh();
									}
								}
							}).start();
						} else {
							Toast.makeText(MicroClassActivity.this, "获取会话信息失败，请退出账号重新登录", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the hide steps below still run.
					e.printStackTrace();
				}
				// These run after every outcome, so the pull-down header, load-more footer and
				// dialog are always cleared.
				hideHeader();
				hideFooter();
				loadingFinish();
			}
		});
	}

	/** 列表事件 **/
	private void initList() {
		adater = new MyAdapter();
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(new ListOnItem());
		sliderLv.setAdapter(adater);

		// The grid has no content until the selector is first opened and setConrent is called.
		gradeAdapter = new GradeAdapter();
		grade_subject.setAdapter(gradeAdapter);
	}

	/**
	 * 点击切换班级
	 * 
	 * @param position
	 *            点击的序号
	 */
	private void getClassData(int position) {
		// Example: position 0 maps to ID 0, so classId becomes "" and no classid is sent, while a
		// teacher sends gradeid "0". Position 2 sends the second taught class's ID and grade.
		page = 1;
		classWeiList.clear();
		map.clear();
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher() && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
			map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
			gradeid = String.valueOf(gradeIDList.get(position)) + "";
			map.put("gradeid", gradeid);
		}
		if (classIDList.get(position) == 0) {
			classId = "";
		} else {
			classId = String.valueOf(classIDList.get(position)) + "";
			map.put("classid", classId);
		}
		Log.e("dahui", "classId=====" + classId);
		map.put("pagesize", pagesize + "");
		map.put("page", page + "");
		initData(map);
	}

	/** 隐藏顶部加载中状态 **/
	private void hideHeader() {
		// Only touches the header when the list has one, so it is harmless before a pull-down
		// happens.
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}

	/** 隐藏底部加载中状态 **/
	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}

	/** 加载中状态 **/
	private void loading() {
		// The dialog is reached through the static LoadProgressDialog.customProgressDialog, which
		// loadingFinish dismisses.
		LoadProgressDialog.createDialog(this);
	}

	/** 关闭加载中状态 **/
	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	@Override
	public void onDownPullRefresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				page = 1;
				classWeiList.clear();
				max_number = 0;
				map.clear();
				Log.e("dahui", "classId=====" + classId);
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()
						&& MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
					map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
					map.put("gradeid", gradeid);
				}
				if (!classId.equals("")) {
					map.put("classid", classId + "");
				}
				map.put("pagesize", pagesize + "");
				map.put("page", page + "");
				initData(map);
			}
		});
	}

	@Override
	public void onLoadingMore() {
		// Example: max_number 23 with 20 loaded requests page 3; once all 23 are loaded, only the
		// toast appears.
		if (classWeiList.size() < max_number) {
			page++;
			map.clear();
			if (!classId.equals("")) {
				map.put("classid", classId + "");
			}
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()
					&& MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
				map.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
				map.put("gradeid", gradeid);
			}
			map.put("pagesize", pagesize + "");
			map.put("page", page + "");
			initData(map);
		} else {
			Toast.makeText(MicroClassActivity.this, "没有更多课程！", Toast.LENGTH_SHORT).show();
		}
		// The footer is hidden at once here, and the reply handler hides it again.
		hideFooter();
	}

	/** 选择班级 **/
	private String nameString = "";
	private GradeAdapter gradeAdapter;
	private int isSige = 0;
	/**
	 * Label view tapped last, kept so the next tap can deselect it.
	 */
	private TextView grade_text_view;

	@Override
	public void onClick(View v) {
		// Tapping the class name toggles the selector grid. Opening it records the current label,
		// loads classSList and hides no_ke. Closing it shows no_ke again only when no lessons are
		// loaded.
		switch (v.getId()) {
		case R.id.my_class_name:
			if (gradeListOpen) {
				gradeListOpen = false;
				hindGread(class_name, my_class_ima);
				if (classWeiList.size() == 0) {
					no_ke.setVisibility(View.VISIBLE);
				}
			} else {
				nameString = class_name.getText().toString();
				isMyName = false;
				isSige = 1;
				gradeAdapter.setConrent(classSList);
				gradeAdapter.notifyDataSetChanged();
				gradeListOpen = true;
				no_ke.setVisibility(View.GONE);
				showGread(class_name, my_class_ima);
			}
			break;
		case R.id.set_information:
			Intent intent = new Intent(MicroClassActivity.this, SettingSchoolNewActivity.class);
			startActivity(intent);
			break;
		case R.id.class_jpk:
			Intent jpIntent = new Intent(MicroClassActivity.this,ExcellentActivity.class);
			// Sends type 1; the famous-teacher screen below gets type 2, and the third screen gets
			// no extra.
			jpIntent.putExtra("type", 1);
			startActivity(jpIntent);
			break;
		case R.id.class_msk:
			Intent msIntent = new Intent(MicroClassActivity.this,FamousTeacherActivity.class);
			msIntent.putExtra("type", 2);
			startActivity(msIntent);
			break;
		case R.id.class_sx:
			Intent zkIntent = new Intent(MicroClassActivity.this,UpgradeActivity.class);
			startActivity(zkIntent);
			break;
		}

	}

	/* 获得年级 */
	public class GradeAdapter extends BaseAdapter {
		/**
		 * Holds the list passed to setConrent itself, so items later added to classSList show
		 * after notifyDataSetChanged.
		 */
		private ArrayList<String> conrent;

		public void setConrent(ArrayList<String> s) {
			this.conrent = s;
		}

		@Override
		public int getCount() {
			// Before setConrent runs, the grid reports zero rows.
			return conrent == null ? 0 : conrent.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or IDs are provided; taps are handled by listeners set on each
			// label.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GradeHolder holder;
			if (convertView == null) {
				holder = new GradeHolder();
				convertView = inflater.inflate(R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) convertView.findViewById(R.id.grade_text);
				convertView.setTag(holder);
			} else {
				holder = (GradeHolder) convertView.getTag();
			}

			holder.grade_text.setText(conrent.get(position));

			// Highlights by text match, so two classes with identical labels would both appear
			// selected.
			if (nameString.equals(conrent.get(position))) {
				holder.grade_text.setSelected(true);
				holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
			} else {
				holder.grade_text.setSelected(false);
				holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
			}

			// The listener is set again on every getView, so a recycled row always uses the
			// current position and holder.
			final GradeHolder clickedHolder = holder;

			holder.grade_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clears the previously tapped label before highlighting this one, so only one
					// label stays highlighted among taps.
					if (grade_text_view != null) {
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
					}
					clickedHolder.grade_text.setSelected(true);
					clickedHolder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
					grade_text_view = clickedHolder.grade_text;

					hindGread(class_name, my_class_ima);
					gradeListOpen = false;
					// The header label changes before the reload, so nameString picks up the new
					// name the next time the selector opens.
					class_name.setText(conrent.get(position));

					// 按所选班级重新加载微课列表
					getClassData(position);
				}
			});
			return convertView;
		}
	}

	class GradeHolder {
		private TextView grade_text;
	}

	/**
	 * True while the selector grid is shown; onClick and the label listener keep it in step with
	 * the grid's visibility.
	 */
	private boolean gradeListOpen = false;
	private boolean isMyName = false;
	/**
	 * Parallel lists aligned by index: label, class ID, and grade ID.
	 */
	ArrayList<String> classSList = new ArrayList<String>();
	ArrayList<Integer> classIDList = new ArrayList<Integer>();
	ArrayList<Integer> gradeIDList = new ArrayList<Integer>();

	/** 隐藏班级列表 **/
	private void hindGread(TextView name, ImageView image) {
		image.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_down));
		grade_subject.setVisibility(View.GONE);
		line_yy.setVisibility(View.GONE);
	}

	/** 显示班级列表 **/
	private void showGread(TextView name, ImageView image) {
		// Marks the name as selected, sets the arrow to point up, and shows the grid and line_yy.
		name.setSelected(true);
		image.setImageDrawable(getResources().getDrawable(R.drawable.icon_sel_up));
		grade_subject.setVisibility(View.VISIBLE);
		line_yy.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row per entry of classWeiList, reading the list directly so appended pages show
	 * after a notify.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classWeiList.size();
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
			ClassWeiKeBean weikeBean = classWeiList.get(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.micro_class_list, null);
				holder.result_item_image = (ImageView) convertView.findViewById(R.id.result_item_image);
				holder.result_item_title = (TextView) convertView.findViewById(R.id.result_item_title);
				holder.result_item_name = (TextView) convertView.findViewById(R.id.result_item_name);
				holder.result_item_ms = (TextView) convertView.findViewById(R.id.result_item_ms);
				holder.micro_time = (TextView) convertView.findViewById(R.id.micro_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CommonUtil.getInstance().setHttpImage(MicroClassActivity.this, weikeBean.getCover_resid(),
					holder.result_item_image);
			holder.result_item_title.setText(weikeBean.getTitle());
			holder.result_item_name.setText(weikeBean.getUsername());
			// Subtitle is grade, subject and duration joined by single spaces.
			holder.result_item_ms.setText(weikeBean.getGrade() + " " + weikeBean.getSubject() + " " + weikeBean.getDuiation());

			// A date label shows on the first row and wherever public_time differs from the
			// previous row by exact string match; times A, A, B show labels on rows 0 and 2.
			if (position == 0) {
				holder.micro_time.setText(weikeBean.getPublic_time());
				holder.micro_time.setVisibility(View.VISIBLE);
			} else {
				String time1 = weikeBean.getPublic_time();
				String time2 = classWeiList.get(position - 1).getPublic_time();
				if (!time1.equals(time2)) {
					holder.micro_time.setText(weikeBean.getPublic_time());
					holder.micro_time.setVisibility(View.VISIBLE);
				} else {
					holder.micro_time.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	class Holder {
		private ImageView result_item_image;
		private TextView result_item_title;
		private TextView result_item_name;
		private TextView result_item_ms;
		private TextView micro_time;
	}

	class ListOnItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position is reduced by one before indexing the lessons, so row 1 opens
			// the first lesson.
			ClassWeiKeBean weikeBean = classWeiList.get(position - 1);
			Log.e("dahui", "weikeBean ==ID===" + weikeBean.getWeike_id());
			// The play screen receives the lesson ID, author user ID, title and duration as
			// extras.
			Intent intent = new Intent(MicroClassActivity.this, ClassLessonPlayActivity_2.class);
			intent.putExtra("weike_id", weikeBean.getWeike_id());
			intent.putExtra("courseAuthor", weikeBean.getUserid());
			intent.putExtra("courseTitle", weikeBean.getTitle());
			intent.putExtra("duiation", weikeBean.getDuiation());
			startActivity(intent);
		}
	}
}
