/*
 * Shows the logged-in user's in-class quiz tasks and fetches them 15 per page through
 * MarsWrapple.marsSend with command 404. Replies come back through EventBus to Event, which turns
 * each one into a ChurchWorkBean in seatWorkViews and refreshes MyAdapter. Teachers filter by
 * class, tick rows and delete them with command 406; students filter by subject and open or start
 * a task. The filter list and the task list swap places through a two-half 3D rotation:
 * applyRotation, then DisplayNextView, then SwapViews. page, itemid, totalWorkCount, seatWorkViews
 * and the two selection lists are shared across these paths.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.adapter.TextAdapter;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.animation.SilderListView2;
import com.renlelin.bean.ChurchWorkBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser;
import com.renlelin.util.PullPraser_New;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 随堂作业主界面
 */
@SuppressLint("InflateParams")
public class ChurchWorkActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		OnRefreshListener {
	/**
	 * Set in onCreate and nulled in onDestroy; the listeners and option setup use it as the
	 * Context.
	 */
	public static ChurchWorkActivity churchWorkActivity;
	// ------------------------------------------------------------------------头部标题
	private RelativeLayout main_header;
	private ImageView main_header_back;
	public TextView main_header_name;
	// ------------------------------------------------------------------------
	private ImageView work_administration;
	private LinearLayout work_add_layout, word_choice_layout;
	private TextView work_identity, work_choice, work_achievement_cumulative;
	public ImageView work_choice_im;
	private Button work_del;
	private SilderListView2 work_list;
	public MyAdapter myAdapter;
	private TextView work_cancel;
	private ClickListener clickListener;
	/**
	 * Teacher edit mode: when true, getView shows each row's checkbox. The manage button turns it
	 * on; cancel and deleteMsg turn it off.
	 */
	private boolean administration = false;
	private PullPraser_New praser;
	public PullPraser pullPraser;
	/**
	 * Row positions of the ticked checkboxes, stored as strings; getView reads it to restore the
	 * checked state on recycled rows.
	 */
	private ArrayList<String> checkBoxList = new ArrayList<String>();
	/**
	 * Task ids of the ticked rows, stored as strings and kept in step with checkBoxList; the
	 * delete request sends every entry and deleteMsg consumes them.
	 */
	private ArrayList<String> checkItemIdList = new ArrayList<String>();
	private StringBuffer stringBuffer = new StringBuffer();
	public String[] subject_text;
	private ArrayList<String> list;
	private LayoutInflater inflater;
	private String[] gradeArray;
	private FrameLayout framelayout_rotate;
	private ListView option_list, lin_StartAnim;
	/**
	 * Parameters of the flip animation; mCenterX and mCenterY are measured from framelayout_rotate
	 * on the first chooser click.
	 */
	float mDepthZ = 310;
	float mCenterX = 0.0f;
	float mCenterY = 0.0f;
	/**
	 * 0 while the task list faces the user and 1 after it has been flipped away to show the
	 * options; onItemClick sets it back to 0.
	 */
	private int backFlat = 0;
	int mDuration = 300;
	/**
	 * Counts completed swaps: an odd value shows option_list and an even value shows work_list, so
	 * the first swap brings up the options.
	 */
	int mIndex = 0;
	private TextAdapter optionAdapter;
	private ArrayList<String> gradeClassList = new ArrayList<String>();
	private int schoolid = 0;
	/**
	 * Rows from every page loaded so far; MyAdapter reads it directly, and only workOption and
	 * onDownPullRefresh empty it.
	 */
	ArrayList<ChurchWorkBean> seatWorkViews = new ArrayList<ChurchWorkBean>();

	private ArrayList<SchoolSubject> subjectArray;

	/**
	 * Current filter: a class id for teachers, a subject id for students; 0 means no filter is
	 * sent.
	 */
	private int itemid = 0;
	/**
	 * 1-based page number sent with each search request.
	 */
	private int page = 1;
	/**
	 * Server's total record count from the latest search reply; onLoadingMore stops paging once
	 * seatWorkViews reaches it, and deleteMsg lowers it.
	 */
	public long totalWorkCount = 0;

	/**
	 * Reset to 0 in getCount and raised in getView for each "未做" row bound, so it counts
	 * unfinished rows rendered since the last getCount call.
	 */
	public int new_task_num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login the screen is cleared through programClear and none of the setup runs;
		// super.onCreate is still called afterwards in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Added to the shared context list here and removed again in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.churchwork);

			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));

			churchWorkActivity = this;
			inflater = LayoutInflater.from(this);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("随堂检测");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Hands this activity to the two shared parser instances held in OverallSituation.
			praser = OverallSituation.praserNew;
			praser.getName(churchWorkActivity);
			pullPraser = OverallSituation.praser;
			pullPraser.getName(churchWorkActivity);

			// Registered before initView, because initView already sends the first search, and its
			// reply needs a subscriber to reach Event.
			EventBus.getDefault().register(this);

			gradeArray = getResources().getStringArray(R.array.school_grade_2);

			initView();
			initData();

			// list is read only by MyAdapter.getResouceid while rows are bound, and rows appear
			// only after a 404 reply, so setting it after initView still comes before its first
			// use.
			subject_text = getResources().getStringArray(R.array.subject_arr);
			list = new ArrayList<String>(Arrays.asList(subject_text));
		}

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	private void initView() {
		work_administration = (ImageView) findViewById(R.id.work_administration);
		work_add_layout = (LinearLayout) findViewById(R.id.work_add_layout);
		word_choice_layout = (LinearLayout) findViewById(R.id.word_choice_layout);
		work_identity = (TextView) findViewById(R.id.work_identity);
		work_choice = (TextView) findViewById(R.id.work_choice);
		work_achievement_cumulative = (TextView) findViewById(R.id.work_achievement_cumulative);
		work_choice_im = (ImageView) findViewById(R.id.work_choice_im);
		work_cancel = (TextView) findViewById(R.id.work_cancel);
		work_del = (Button) findViewById(R.id.work_del);
		work_list = (SilderListView2) findViewById(R.id.work_list);
		myAdapter = new MyAdapter();
		work_list.setOnRefreshListener(this);
		work_list.setAdapter(myAdapter);
		// ---------------------------------------------

		framelayout_rotate = (FrameLayout) findViewById(R.id.framelayout_rotate);
		option_list = (ListView) findViewById(R.id.option_list);
		option_list.setOnItemClickListener(this);
		initOptionData();
		// ---------------------------------------------
		clickListener = new ClickListener();
		work_administration.setOnClickListener(clickListener);
		work_cancel.setOnClickListener(clickListener);
		work_add_layout.setOnClickListener(clickListener);
		work_del.setOnClickListener(clickListener);
		work_choice.setOnClickListener(clickListener);
		work_achievement_cumulative.setOnClickListener(clickListener);
		work_choice_im.setOnClickListener(clickListener);
		// The school id comes from the teacher or the student school response, depending on role,
		// and is sent with every search.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			schoolid = (int) MarsControl.getSingleton().teachSchoolInfoResponse
					.getSchoolid();
		} else {
			schoolid = (int) MarsControl.getSingleton().studySchoolInfoResponse
					.getSchoolid();
		}
		// Requests page 1 with no filter, since itemid starts at 0.
		getWorkData();
		
		work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 maps to seatWorkViews index 0, so the list is taken to place one row
				// ahead of the adapter items.
				ChurchWorkBean info = seatWorkViews.get(position - 1);
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsTeacher()) {
					Intent intent = new Intent(churchWorkActivity,
							InterspaceActivity.class);
					intent.putExtra("sign", 9);
					intent.putExtra("workid", info.getId());
					startActivity(intent);
				} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsStudent()) {
					// A task counts as done for a student when its status is 3, or when its status
					// is 2 and no time is left; the same test decides "已做" in getView. Done tasks
					// open the same InterspaceActivity view that teachers get.
					if (info.getStatus() == 3
							|| (info.getStatus() == 2 && info
									.getLeft_time_sec() <= 0)) {
						Intent intent = new Intent(churchWorkActivity,
								InterspaceActivity.class);
						intent.putExtra("sign", 9);
						intent.putExtra("workid", info.getId());
						startActivity(intent);
					} else {
						Log.e("devlog_a", "workID201111.:-------" + info.getId());
						// For a task that is not done, asks whether to answer now. The dialog is
						// kept in OverallSituation.deleteDialog and cannot be dismissed by
						// touching outside it.
						OverallSituation.deleteDialog = new DeleteDialog(
								churchWorkActivity, R.style.dialog, "是否现在答题？", 20,
								info.getId());
						OverallSituation.deleteDialog
								.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
					}

				}

			}
		});
	}

	/**
	 * Reacts only to events whose cls is this class. Command 404 carries a search reply and 406 a
	 * delete reply; any other command is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(final EventBusPojo pojo) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (pojo.cls.equals(ChurchWorkActivity.class)) {
					switch (pojo.cmd) {
					case 404:
						Log.e("devlog_b", "ChurchWorkActivity***********kCmdSearchSeatWorks_VALUE*****");
						ClientConnSchool.SearchSeatWorksResponse seatWorksResponse = (ClientConnSchool.SearchSeatWorksResponse) pojo.obj;
						switch (seatWorksResponse.getResult()) {
						case kCmdResultNone: // 返回结果不存在 ,服务调用失败
							Toast.makeText(ChurchWorkActivity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
							loadingFinish();
							hideFooter();
							break;
						case kCmdResultSuccess: // 成功 返回数据
							// Replaced on each page reply, so it always holds the server's latest
							// total rather than a running sum.
							totalWorkCount = seatWorksResponse.getRecordcount();
							Log.e("devlog_b", "ChurchWorkActivity***********noticeSize*****" + totalWorkCount);
							// Each returned SeatWorkView is flattened into a ChurchWorkBean and
							// appended, so successive pages build up in seatWorkViews.
							for (ClientConnSchool.SeatWorkView work : seatWorksResponse.getListList()) {
								ChurchWorkBean info = new ChurchWorkBean();
								info.setFinish_studentnum(work.getFinishStudentnum());
								info.setAll_studentnum(work.getAllStudentnum());
								ClientConnSchool.SeatWorkInfo workInfo = work.getSeatworkInfo();
								info.setId((int) workInfo.getSeatworkid());
								info.setGrade(workInfo.getGrade());
								info.setSendtoclasses(workInfo.getSendtoClasses());
								// Stores the subject name rather than its id; getResouceid later
								// uses that name to choose the row icon.
								info.setSubject_name(CommonUtil.getInstance()
										.getSbjNameBySbjId(workInfo.getSubjectid()));
								info.setKnowledgepoint_id(workInfo.getKnowledgepointId());
								info.setTitile(workInfo.getTitile());
								
								Log.e("devlog_b", "ChurchWorkActivity***********workInfo.getTitile()*****" + workInfo.getTitile());
								Log.e("devlog_b", "ChurchWorkActivity***********workInfo.getKnowledgepointId()*****" + workInfo.getKnowledgepointId());
								Log.e("devlog_b", "ChurchWorkActivity***********workInfo.subjectid()*****" + workInfo.getSubjectid());
								info.setTime_limit_second(workInfo.getTimeLimitSecond());
								info.setSendtime(workInfo.getSendtime());
								info.setTiku(workInfo.getTikuValue());
								work.getTeacherInfo();
								ClientConnSchool.SeatWorkStatus WorkStatus = work.getMyStatus();
								// The status value and the seconds left decide done or not done,
								// both in the row click handler and in getView.
								info.setStatus(WorkStatus.getStatusValue());
								info.setLeft_time_sec(WorkStatus
										.getLeftTimeSec());
								info.setScore(WorkStatus.getScore());
								seatWorkViews.add(info);
							}
							// After the new rows are shown, the loading dialog created by
							// getWorkData is dismissed and the load-more footer is hidden.
							myAdapter.notifyDataSetChanged();
							loadingFinish();
							hideFooter();
							hideFooter();
							break;
						case kCmdResultServiceError: // 获取数据失败
							Toast.makeText(ChurchWorkActivity.this, "获取数据失败",
									Toast.LENGTH_SHORT).show();
							loadingFinish();
							hideFooter();
							break;
						case kCmdResultInputError: // 传入数据格式错误或不合法
							Toast.makeText(ChurchWorkActivity.this, "传入数据格式错误或不合法",
									Toast.LENGTH_SHORT).show();
							loadingFinish();
							hideFooter();
							break;
						default:
							break;
						}
						break;
					case 406:
						Log.e("devlog_b", "ChurchWorkActivity***********kCmdDeleteSeatWork_VALUE*****");
						ClientConnSchool.DeleteSeatWorkResponse deleteSeatWork = (ClientConnSchool.DeleteSeatWorkResponse) pojo.obj;
						switch (deleteSeatWork.getResult()) {
						case kCmdResultNone: // 返回结果不存在 ,服务调用失败
							Toast.makeText(ChurchWorkActivity.this, "服务调用失败 ",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultSuccess: // 成功
							// A successful delete is applied locally by deleteMsg; nothing is
							// fetched again.
							deleteMsg();
							Toast.makeText(ChurchWorkActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultServiceError: // 删除失败
							Toast.makeText(ChurchWorkActivity.this, "删除失败",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultInputError: // 传入数据格式错误或不合法
							Toast.makeText(ChurchWorkActivity.this, "传入数据格式错误或不合法",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Scratch value written by getResouceid and read by getView on the very next statement.
	 */
	int resouceid = 0;

	@SuppressLint("InflateParams")
	// -------------------------------------------------------------------------
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			new_task_num = 0;
			return seatWorkViews.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Finds the subject name in subject_arr and uses the same index in SUBJECT_RES_IDS; for
		 * example, the name at index 2 gives the icon at index 2. A name not in the array falls
		 * back to the last icon.
		 */
		private void getResouceid(String subject) {
			if (list.contains(subject)) {
				int index = list.indexOf(subject);
				resouceid = DrawableArray.SUBJECT_RES_IDS[index];
			} else {
				resouceid = DrawableArray.SUBJECT_RES_IDS[DrawableArray.SUBJECT_RES_IDS.length - 1];
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChurchWorkBean info = seatWorkViews.get(position);
			Holder holder;
			// View-holder pattern: child views are looked up once per inflated row and reused from
			// the tag when the row is recycled.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.churchwork_item, null);
				holder.churchwork_head = (ImageView) convertView
						.findViewById(R.id.churchwork_head);
				holder.churchwork_state = (TextView) convertView
						.findViewById(R.id.churchwork_state);
				// 已做 green 未做 red
				holder.churchwork_number = (TextView) convertView
						.findViewById(R.id.churchwork_number);
				holder.churchwork_name = (TextView) convertView
						.findViewById(R.id.churchwork_name);
				holder.churchwork_date = (TextView) convertView
						.findViewById(R.id.churchwork_date);
				holder.churchwork_class = (TextView) convertView
						.findViewById(R.id.churchwork_class);
				holder.churchwork_grade = (TextView) convertView
						.findViewById(R.id.churchwork_grade);
				holder.churchwork_category = (CheckBox) convertView
						.findViewById(R.id.churchwork_category);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// -------------------------------------------------------------------------
			getResouceid(info.getSubject_name());
			holder.churchwork_head.setBackgroundResource(resouceid);
			// sendtime is in seconds; appending "000" turns the string into milliseconds, so a
			// value of 12 becomes "12000" before it is formatted as month-day.
			holder.churchwork_date.setText(CommonUtil.getInstance()
					.getStringTimestamp("MM-dd", info.getSendtime() + "000"));
			holder.churchwork_number.setText(info.getFinish_studentnum() + "/"
					+ info.getAll_studentnum() + "人");
			holder.churchwork_class.setText(info.getSendtoclasses() + "班");
			holder.churchwork_grade.setText(CommonUtil.getInstance()
					.gradeChange(info.getGrade()));
			// In both branches an empty title falls back to "练习题"; otherwise the task's own title
			// is shown.
			if (info.getTiku() == 0) {
				if (info.getTitile().equals("")) {
					holder.churchwork_name.setText("练习题");
				} else {
					holder.churchwork_name.setText(info.getTitile());
				}
			} else {
				if (info.getTitile().equals("")) {
					holder.churchwork_name.setText("练习题");
				} else {
					holder.churchwork_name.setText(info.getTitile());
				}

			}
			// Teachers see no status text; their checkbox is INVISIBLE rather than GONE outside
			// edit mode, so the row keeps its layout. Students see the status and never see the
			// checkbox.
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getIsTeacher()) {
				holder.churchwork_state.setVisibility(View.GONE);
				if (administration) {
					holder.churchwork_category.setVisibility(View.VISIBLE);
				} else {
					holder.churchwork_category.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.churchwork_state.setVisibility(View.VISIBLE);
				holder.churchwork_category.setVisibility(View.GONE);
				if (info.getStatus() == 3
						|| (info.getStatus() == 2 && info.getLeft_time_sec() <= 0)) {
					holder.churchwork_state.setText("已做");
					holder.churchwork_state.setTextColor(getResources()
							.getColor(R.color.Green));
				} else {
					holder.churchwork_state.setText("未做");
					holder.churchwork_state.setTextColor(getResources()
							.getColor(R.color.red));
					new_task_num++;
				}
			}
			// The checked state is set explicitly for every bind, because a recycled checkbox
			// would otherwise keep the previous row's state.
			if (checkBoxList.contains(position + "")) {
				holder.churchwork_category.setChecked(true);
			} else {
				holder.churchwork_category.setChecked(false);
			}
			// The checkbox's view id is overwritten with the row position, so the click listener
			// can read the position back through v.getId().
			holder.churchwork_category.setId(position);
			holder.churchwork_category.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the row in both lists together; the string forms are removed by
					// equality, so the same position and id strings used when adding are matched.
					if (checkBoxList.contains(v.getId() + "")) {
						checkBoxList.remove(v.getId() + "");
						checkItemIdList.remove(info.getId() + "");
					} else {
						checkBoxList.add(v.getId() + "");
						checkItemIdList.add(info.getId() + "");
					}
				}
			});

			return convertView;
		}

	}

	// --------------------------------------------------------------------------
	class Holder {
		private ImageView churchwork_head;
		private TextView churchwork_state, churchwork_number,
				churchwork_name, churchwork_date, churchwork_class,
				churchwork_grade;
		private CheckBox churchwork_category;
	}

	// -------------------------------------------------------------------------
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked view; work_choice and work_choice_im share one
			// branch.
			switch (v.getId()) {
			case R.id.work_add_layout:// 添加作业
				Intent send = new Intent(churchWorkActivity,
						ClassroomTask_3Activity.class);
				startActivity(send);
				break;
			case R.id.work_administration:// 管理按钮
				administration = true;
				myAdapter.notifyDataSetChanged();
				work_del.setVisibility(View.VISIBLE);
				work_cancel.setVisibility(View.VISIBLE);
				work_administration.setVisibility(View.GONE);
				break;
			case R.id.work_cancel:// 取消
				administration = false;
				myAdapter.notifyDataSetChanged();
				work_del.setVisibility(View.GONE);
				work_cancel.setVisibility(View.GONE);
				work_administration.setVisibility(View.VISIBLE);
				break;
			case R.id.work_del:// 删除
				// Sends one delete request carrying every ticked task id; the reply arrives in
				// Event as command 406. With nothing ticked, only a toast is shown.
				if(checkItemIdList.size()>0){
					ClientConnSchool.DeleteSeatWorkRequest.Builder request = ClientConnSchool.DeleteSeatWorkRequest.newBuilder();
					request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					for (String string : checkItemIdList) {
						request.addSeatworkId(Long.parseLong(string));
					}
					byte[] data = request.build().toByteArray();
					MarsWrapple.marsSend(2, 406, data, data.length, "SearchSeatWorks");
				}else{
					Toast.makeText(churchWorkActivity,
							"请选择要删除的条目!", 0).show();
				}
				break;
			case R.id.work_choice:// 班级选择
			case R.id.work_choice_im:
				// On the first flip from the task list, the rotation centre is measured from the
				// container's current size; later flips reuse those stored centre values.
				if (backFlat == 0) {
					backFlat = 1;
					mCenterX = framelayout_rotate.getWidth() / 2;
					mCenterY = framelayout_rotate.getHeight() / 2;
					lin_StartAnim = work_list;
					applyRotation(work_list, 0, 90);
				} else {
					backFlat = 0;
					lin_StartAnim = option_list;
					applyRotation(option_list, 0, 90);
				}
				break;
			case R.id.work_achievement_cumulative:// 练习累计
				Intent intent = new Intent(churchWorkActivity,InterspaceActivity.class);
				intent.putExtra("sign", 10);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies a filter picked from the option list: shows its label, resets to page 1, empties the
	 * rows and fetches again.
	 */
	public void workOption(String name, int id) {
		work_choice.setText(name);
		System.out.println("************" + id);
		itemid = id;
		page = 1;
		seatWorkViews.clear();
		myAdapter.notifyDataSetChanged();
		getWorkData();
	}
	/**
	 * Does nothing but toast when no network is available; otherwise it shows the loading dialog
	 * and sends a 15-row search for the current page.
	 */
	private void getWorkData(){
		if (Control.getSingleton().isNetworkAvailable(churchWorkActivity)) {
			loading();
			ClientConnSchool.SearchSeatWorksRequest.Builder request = ClientConnSchool.SearchSeatWorksRequest.newBuilder();
			request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			request.setPagesize(15);
			request.setPage(page);
			if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
				request.setBeTeacher(true);
				// A filter of 0 means "所有": the class or subject field is left out of the request.
				if(itemid>0)request.setClassid(itemid);
			}else if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()){
				request.setBeTeacher(false);
				if(itemid>0)request.setSubjectid(itemid);
			}
			request.setSchoolid(schoolid);
			byte[] data = request.build().toByteArray();
			MarsWrapple.marsSend(2, 404, data, data.length, "SearchSeatWorks");
		}else{
			Toast.makeText(churchWorkActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}

	// -------------------------------------------------------------------------
	private void initData() {
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			work_add_layout.setVisibility(View.VISIBLE);
			work_identity.setText("班级:");
			work_administration.setVisibility(View.VISIBLE);
		} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
			work_administration.setVisibility(View.GONE);
			work_add_layout.setVisibility(View.GONE);
			work_identity.setText("科目:");
		} else {
			work_add_layout.setVisibility(View.GONE);
			word_choice_layout.setVisibility(View.GONE);
			work_administration.setVisibility(View.GONE);
		}
	}

	// -------------------------------------------------------------------------
	// 下拉刷新
	public void onDownPullRefresh() {
		// A refresh starts again from page 1 with an empty list. totalWorkCount stays 0 until the
		// reply arrives.
		page = 1;
		totalWorkCount = 0;
		seatWorkViews.clear();
		myAdapter.notifyDataSetChanged();
		getWorkData();
		hideHeader();
	}

	// -------------------------------------------------------------------------
	// 上拉加载
	public void onLoadingMore() {
		// Loads the next page only while fewer rows are held than the server total; for example,
		// with 30 of 32 rows loaded, page 3 is requested.
		Log.e("devlog_b", seatWorkViews.size() + "--onLoadingMore---"+ totalWorkCount);
		if (seatWorkViews.size() < totalWorkCount) {
			// The if guards only page++; getWorkData is still called and, when offline, just
			// toasts, so the page number never advances without a request.
			if (Control.getSingleton().isNetworkAvailable(churchWorkActivity))
				page++;
			getWorkData();
		}
		hideFooter();
	}

	/**
	 * Creates the shared progress dialog; loadingFinish dismisses it when a search reply arrives.
	 */
	private void loading() {
		LoadProgressDialog.createDialog(churchWorkActivity);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}

	private void hideHeader() {
		if (work_list.getHeaderViewsCount() != 0) {
			work_list.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (work_list.getFooterViewsCount() != 0) {
			work_list.hideFooterView();
		}

	}

	// -------------------------------------------------------------------------
	public void deleteMsg() {
		totalWorkCount = totalWorkCount - checkItemIdList.size();
		for (int i = 0; i < checkItemIdList.size(); i++) {
			int item = Integer.parseInt(checkItemIdList.get(i));
			for (int j = 0; j < seatWorkViews.size(); j++) {
				if (item == seatWorkViews.get(j).getId()) {
					seatWorkViews.remove(j);
					break;
				}
			}
		}
		checkBoxList.clear();
		checkItemIdList.clear();
		administration = false;
		myAdapter.notifyDataSetChanged();
		work_del.setVisibility(View.GONE);
		work_cancel.setVisibility(View.GONE);
		work_administration.setVisibility(View.VISIBLE);
	}

	// ----------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;

		EventBus.getDefault().unregister(this);
		work_administration = null;
		work_add_layout = null;
		word_choice_layout = null;
		work_identity = null;
		work_choice = null;
		work_achievement_cumulative = null;
		work_del = null;
		work_list = null;
		work_cancel = null;
		myAdapter = null;
		clickListener = null;
		praser = null;
		gradeArray = null;
		checkBoxList = null;
		checkItemIdList = null;
		stringBuffer = null;
		list = null;
		subject_text = null;
		churchWorkActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	// =========================================点击事件============================================
	public ArrayList<Integer> classIdList = new ArrayList<Integer>();
	public ArrayList<Integer> subjectIdList = new ArrayList<Integer>();
	int grade = 0;

	/**
	 * Builds the option labels in gradeClassList plus the matching ids the list click handler
	 * reads; it runs from initView before any search is sent.
	 */
	private void initOptionData() {
		// "所有" occupies index 0 of the option list. For teachers, classIdList gets a matching 0,
		// so both lists share indexes.
		gradeClassList.add("所有");
		classIdList.add(0);
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			List<ClientConnSchool.TeachInfo> infos = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
			for (ClientConnSchool.TeachInfo info : infos) {
				// Each teacher label is the grade name, then the class number followed by "班".
				gradeClassList.add(CommonUtil.getInstance()
						.getGradeName(info.getGrade() + "").getName() + " "
						+ info.getClassNo() + "班");
				classIdList.add((int) info.getClassid());
			}
			optionAdapter = new TextAdapter(churchWorkActivity, gradeClassList);
			option_list.setAdapter(optionAdapter);
		} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
			grade = MarsControl.getSingleton().studySchoolInfoResponse.getGrade();
			for (SchoolSubject info : CommonUtil.getInstance().newSubjectList) {
				// Only subjects whose grade string contains the student's grade are offered.
				// subjectIdList gets no entry for "所有", so it runs one index behind gradeClassList.
				if (info.getGrade().contains(grade + "")) {
					gradeClassList.add(info.getName());
					subjectIdList.add(info.getId());
				}
			}
			optionAdapter = new TextAdapter(churchWorkActivity, gradeClassList);
			option_list.setAdapter(optionAdapter);
		}
	}

	// 删除按钮渐隐
	private void hideOrShowDelBtn(int backFlat) {
		if (work_del.getVisibility() == View.VISIBLE) {
			AlphaAnimation alp = new AlphaAnimation(
					backFlat == 0 ? 1.0f : 0.0f, backFlat != 0 ? 1.0f : 0.0f);
			alp.setFillAfter(true);
			alp.setDuration(300);
			alp.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					work_del.setVisibility(View.GONE);
				}
			});
			work_del.startAnimation(alp);
		}
	}

	// -------------------------------------------------------------------------
	private class SwapViews implements Runnable {
		@Override
		public void run() {
			work_list.setVisibility(View.GONE);
			option_list.setVisibility(View.GONE);
			mIndex++;
			if (mIndex % 2 == 0) {
				lin_StartAnim = work_list;
			} else {
				lin_StartAnim = option_list;
			}
			lin_StartAnim.setVisibility(View.VISIBLE);
			lin_StartAnim.requestFocus();
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
					mCenterX, mCenterY, mDepthZ, false);
			rotation.setDuration(mDuration);
			rotation.setRotateY();
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());
			lin_StartAnim.startAnimation(rotation);
		}
	}

	// -------------------------------------------------------------------------
	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private class DisplayNextView implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			framelayout_rotate.post(new SwapViews());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	// -------------------------------------------------------------------------
	private void applyRotation(View animView, float start, float end) {
		final float centerX = mCenterX;
		final float centerY = mCenterY;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, mDepthZ, true);
		rotation.setDuration(mDuration);
		rotation.setRotateY();
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		animView.startAnimation(rotation);
	}

	// -------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int itemid;
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			if (position == 0) {
				itemid = 0;
			} else {
				// For teachers, classIdList shares indexes with gradeClassList. For students,
				// subjectIdList is offset by one because it has no entry for "所有".
				itemid = classIdList.get(position);
			}
		} else {
			if (position == 0) {
				itemid = 0;
			} else {
				itemid = subjectIdList.get(position - 1);
			}
		}
		workOption(gradeClassList.get(position), itemid);
		// With backFlat back at 0, the next chooser click flips the task list away again.
		backFlat = 0;
		lin_StartAnim = option_list;
		applyRotation(option_list, 0, 90);

	}

	// =========================================点击事件============================================

	@Override
	protected void onStart() {
		// Calls the superclass first, then only logs.
		super.onStart();
		Log.e("devlog_a", "ChurchWorkActivity onStart");
	}
}
