/*
 * Shows the group join requests kept in the local database (reached through
 * TopActivity.topActivity.adapter) as a paged list whose rows slide open to reveal a delete area.
 * onCreate registers with EventBus and loads page 0 of the list. Pull-down reloads page 0, and
 * pull-up adds the next page until messageSize rows are loaded. Tapping approve stores the row
 * index in positionOnclick and sends an ApproveStudentApply request through MarsWrapple. Event
 * receives the reply on the main thread and writes the new state to both the database and the
 * in-memory bean. onDestroy removes the "群系统通知" entry from the recent list when no rows are left.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提醒
 */
public class RecentlySystomActivity extends BaseActivity implements OnRefreshListener {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/**
	 * Total number of group notices in the database. It is read once in initView and lowered by
	 * one on each delete, and onLoadingMore compares the loaded row count against it.
	 */
	private int messageSize = 0;
	/**
	 * Zero-based page index passed to selectGroupAll. Pull-down resets it to 0, and each
	 * successful load-more raises it by one.
	 */
	private int page = 0;
	private SystomAdapter systomAdapter;
	private SilderListView2 silderListView;
	/**
	 * Points at the live instance from onCreate until onDestroy sets it back to null.
	 */
	public static RecentlySystomActivity recentlySystomActivity;
	/**
	 * Rows bound by SystomAdapter. Every load assigns this field to the list that selectGroupAll
	 * returns.
	 */
	List<NewGroupBean> messageInfoList = new ArrayList<NewGroupBean>();
	/**
	 * 我点过同意的请求
	 */
	private int positionOnclick=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no logged-in session the screen hands off to programClear and builds no views.
		// super.onCreate still runs in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			recentlySystomActivity = this;
			OverallSituation.contextList.add(recentlySystomActivity);
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.recently_systom);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);

			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("群系统通知");
			main_header_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			 // Registration must happen before any approve request is sent, or the reply in Event
			 // would not be delivered here.
			 EventBus.getDefault().register(this);
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		// The total is read before the first page so that load-more has a limit to compare
		// against.
		messageSize = TopActivity.topActivity.adapter.selectGroupCount();
		messageInfoList = TopActivity.topActivity.adapter.selectGroupAll(page,
				messageInfoList);

		silderListView = (SilderListView2) findViewById(R.id.sliderLv);
		silderListView.setOnRefreshListener(this);

		systomAdapter = new SystomAdapter();
		silderListView.setAdapter(systomAdapter);

	}

	/**
	 * 刷新
	 */
	@Override
	public void onDownPullRefresh() {
		// Page resets to 0 so that the next load-more continues from page 1 after a refresh.
		this.page = 0;
		messageInfoList.clear();
		messageInfoList = TopActivity.topActivity.adapter.selectGroupAll(page,
				messageInfoList);
		systomAdapter.notifyDataSetChanged();
		hideHeader();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadingMore() {
		// Example: with messageSize 25 and 20 rows loaded, page goes from 0 to 1 and the next page
		// is fetched. Once 25 rows are loaded, nothing is fetched, but the footer is still hidden.
		if (messageInfoList.size() < messageSize) {
			page++;
			messageInfoList = TopActivity.topActivity.adapter.selectGroupAll(
					page, messageInfoList);
			systomAdapter.notifyDataSetChanged();
		}
		hideFooter();
	}

	/**
	 * 关闭头中尾
	 */
	private void hideHeader() {
		// Only calls hideHeaderView when the list view reports at least one header view.
		if (silderListView.getHeaderViewsCount() != 0) {
			silderListView.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (silderListView.getFooterViewsCount() != 0) {
			silderListView.hideFooterView();
		}
	}

	/**
	 * Binds messageInfoList directly. Each row is a SliderView that wraps the recently_systom_item
	 * layout.
	 */
	public class SystomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messageInfoList.size();
		}

		@Override
		public NewGroupBean getItem(int position) {
			return messageInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
		 
			final NewGroupBean info = messageInfoList.get(position);
			// The cast holds because every row this adapter creates is a SliderView. A recycled
			// row brings its Holder back through the tag.
			SliderView slideView = (SliderView) convertView;
			final Holder holder;
			if (slideView == null) {
				View itemView = LayoutInflater.from(
						RecentlySystomActivity.this).inflate(
						R.layout.recently_systom_item, parent, false);
				slideView = new SliderView(RecentlySystomActivity.this);
				slideView.setContentView(itemView);
				holder = new Holder(slideView);
				slideView.setTag(holder);
			} else {
				holder = (Holder) slideView.getTag();
			}
			// Called on every row, new or recycled, before its data is bound.
			slideView.shrink();
			/**
			 * 学生姓名
			 */
			holder.listview_item_name.setText(info.getNew_sendname());
			/**
			 * 头像
			 */
			FileUtils.getInstance().getFace(info.getNew_sendface(), 0,
					holder.listview_item_head, "face");

			/**
			 * 部门名称
			 */
			holder.listview_item_classtype.setText(info.getNew_sendclasstype());
			/**
			 * 班级名称
			 */
			holder.listview_item_class.setText(info.getNew_sendclassname());
			/**
			 * 点击进入群系统消息详情
			 */
			holder.listview_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen receives only this row's list index, under the "position"
					// key.
					Intent intent = new Intent(RecentlySystomActivity.this,
							RecentlySystomDetailsActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});

			/**
			 * 同意入群
			 */
			switch (info.getNew_isadd()) {
			// New_isadd holds the request state: 0 pending, 1 approved, 2 refused, 3 expired.
			// Every case sets the visibility of both views because a recycled row may still show
			// the previous state.
			case 0:
				// 同意
				holder.listview_item_left.setVisibility(View.VISIBLE);
				holder.listview_item_add.setVisibility(View.GONE);
				holder.listview_item_left.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 记住点击的位置，回调时据此更新
						positionOnclick=position;
						// 初始化请求
						ClientConnSchool.ApproveStudentApplyRequest.Builder request = ClientConnSchool.ApproveStudentApplyRequest.newBuilder();
						// 用户ID
						request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
						//老师归属的 学校id
						request.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
						// 班级id
						request.setClassid(info.getSchool());
						// 学生id
						request.setStudentid(info.getNew_sendid());
						// 是否同意
						request.setIsAgree(true);
						Log.e("dahui", "value*********** request.toString()*****"+request.toString());
						// Serialises the request and sends it. Event handles the reply as cmd 7
						// carrying an ApproveStudentApplyResponse.
						byte[] data = request.build().toByteArray();
						//发送请求
						MarsWrapple.marsSend(2, 7, data, data.length,"ApproveStudentApply");
					}
				});
				break;
			// The request is already approved, so the approve button is replaced by fixed status
			// text.
			case 1:
				// 已同意
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_add.setVisibility(View.VISIBLE);
				holder.listview_item_add.setText("已同意");
				break;
			case 2:
				// 已拒绝
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_add.setVisibility(View.VISIBLE);
				holder.listview_item_add.setText("已拒绝");
				break;
			// The request has expired, so neither the button nor any status text is shown.
			case 3:
				//已失效
				holder.listview_item_left.setVisibility(View.GONE);
				holder.listview_item_add.setVisibility(View.GONE);
				break;
			}

			// Deletes the database row by New_id (converted to a string), then lowers messageSize
			// so paging still matches the database. Example: 25 total becomes 24 before the row
			// leaves the list.
			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TopActivity.topActivity.adapter.deleteGroupRecently(""
							+ info.getNew_id());
					messageSize--;
					messageInfoList.remove(position);
					systomAdapter.notifyDataSetChanged();
				}
			});
			return slideView;
		}
	}

	/**
	 * Holds a row's child views so they are looked up once, when the row is first created.
	 */
	class Holder {
		private LinearLayout listview_item;
		/**
		 * 学生头像
		 */
		private ImageView listview_item_head;

		/**
		 * 同意
		 */
		private Button listview_item_left;
		/**
		 * 学生姓名
		 */
		private TextView listview_item_name;
		/**
		 * 同意入群</br> 已同意</br> 已拒绝</br>
		 */
		private TextView listview_item_add;
		/**
		 * 班级
		 */
		private TextView listview_item_class;
		private TextView listview_item_m;
		/**
		 * 部门
		 */
		private TextView listview_item_classtype;
		/**
		 * 删除的
		 */
		public ViewGroup deleteHolder;

		Holder(View view) {
			listview_item = (LinearLayout) view
					.findViewById(R.id.listview_item);
			listview_item_head = (ImageView) view
					.findViewById(R.id.listview_item_head);
			listview_item_left = (Button) view
					.findViewById(R.id.listview_item_left);
			listview_item_name = (TextView) view
					.findViewById(R.id.listview_item_name);
			listview_item_add = (TextView) view
					.findViewById(R.id.listview_item_add);
			listview_item_class = (TextView) view
					.findViewById(R.id.listview_item_class);
			listview_item_m = (TextView) view.findViewById(R.id.listview_item_m);
			listview_item_classtype = (TextView) view
					.findViewById(R.id.listview_item_classtype);
			// The "holder" view is the slide-out area that the delete tap is attached to.
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	/**
	 * 回调事件
	 * EventBus
	 * @param pojo
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventBusPojo pojo) {
		Log.e("dahui", "value***********111111111111111*****");
		// Events addressed to other screens are ignored.
		if (pojo.cls.equals(RecentlySystomActivity.class)) {
			Log.e("dahui", "value***********222222222222*****");
			switch (pojo.cmd) {
			case 7:
				Log.e("dahui", "value***********333333333333333*****");
				//pojo.obj转为自己的类型
				ClientConnSchool.ApproveStudentApplyResponse approveStudent=(ClientConnSchool.ApproveStudentApplyResponse) pojo.obj;
				//通过点击的索引找到对应的数据
				NewGroupBean bean = messageInfoList.get(positionOnclick);
				
				//回调处理完毕后更新数据库,以及UI
				switch (approveStudent.getResult()) {
		        // No result from the service: only a message is shown, and neither the database
		        // nor the row changes.
		        case kCmdResultNone:
					// 服务调用失败
		        	  Toast.makeText(this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
					break;
		        // The database row is set to 1, matched by sender id and current user id, and the
		        // bean is updated too. The next getView then shows "已同意" without a reload.
		        case kCmdResultSuccess:  //操作成功
					Toast.makeText(this, "处理成功", Toast.LENGTH_SHORT).show();
					Log.e("dahui", "value***********44444444444*****");
					TopActivity.topActivity.adapter.updateGroupAdd(1, bean.getNew_sendid(), MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					//直接更新数据源
					bean.setNew_isadd(1);
					systomAdapter.notifyDataSetChanged();
					break;
		        // This result is treated as an expired request. State 3 is stored in the database
		        // and the bean, so the row then shows no button and no text.
		        case kCmdResultServiceError:
		        	 Toast.makeText(this, "申请已失效", Toast.LENGTH_SHORT).show();
			    	//数据库中的该申请  要 置为失效
					 TopActivity.topActivity.adapter.updateGroupAdd(3, bean.getNew_sendid(), MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
					 //更新数据源
					 bean.setNew_isadd(3);
					 systomAdapter.notifyDataSetChanged();
					 break;
		        case kCmdResultInputError:
		        	// 传入数据格式错误或不合法
		        	  Toast.makeText(this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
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

	
	 
	

	@Override
	protected void onDestroy() {
		// If every notice was deleted, the "群系统通知" entry is removed from the recent list and that
		// list's adapter is refreshed.
		if (messageInfoList.size() == 0) {
			for (int i = 0; i < OverallSituation.recentlyActivity1.recentlyList
					.size(); i++) {
				if (OverallSituation.recentlyActivity1.recentlyList.get(i)
						.getSayname().equals("群系统通知")) {
					OverallSituation.recentlyActivity1.recentlyList.remove(i);
					OverallSituation.recentlyActivity1.updateRecentlyAdapter();
				}
			}
		}
		// Stops EventBus from delivering replies to a destroyed activity.
		EventBus.getDefault().unregister(this);
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		recentlySystomActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
