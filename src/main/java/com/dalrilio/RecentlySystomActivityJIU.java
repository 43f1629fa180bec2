/*
 * Lists the MessageInfo rows returned by selectMessage inside the notice_list layout. Each row
 * shows the sender's face, name, content and send time, and slides open to reveal a delete area.
 * It has no accept or refuse action. Paging follows the same rule as the group screen: messageSize
 * holds the database total and page the zero-based page index, with pull-down reloading page 0 and
 * pull-up adding a page while fewer rows than the total are loaded.
 */
package com.dalrilio;

import android.os.Bundle;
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

import com.selbezo.R;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒
 */
public class RecentlySystomActivityJIU extends BaseActivity implements
		OnRefreshListener {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/**
	 * Message count read in initView. It is lowered by one on each delete so the load-more limit
	 * stays in step with the database.
	 */
	private int messageSize = 0;
	private int page = 0;
	private SystomAdapter systomAdapter;
	private SilderListView2 silderListView;
	public static RecentlySystomActivityJIU recentlySystomActivity;
	/**
	 * Every selectMessage call assigns this field to the list that call returns.
	 */
	private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
	private GoogleApiClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login check reads Control's lnet.data_LoginRenlelin. Without it the screen only
		// calls programClear and builds no views.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			recentlySystomActivity = this;
			OverallSituation.contextList.add(recentlySystomActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.notice_list);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			main_header = (RelativeLayout) findViewById(R.id.main_header);

			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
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
			
			
			initView();
		}
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate in both branches, so the client is built even when no login
		// was found.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	private void initView() {
		// notice_list holds other sections. They are hidden here so that only the slider list,
		// made visible below, takes the screen.
		findViewById(R.id.notice_add).setVisibility(View.GONE);
		findViewById(R.id.msg_layout).setVisibility(View.GONE);
		findViewById(R.id.ly_fragment).setVisibility(View.GONE);

		messageSize = TopActivity.topActivity.adapter.selectMessageCount();
		messageInfoList = TopActivity.topActivity.adapter.selectMessage(page,
				messageInfoList);

		silderListView = (SilderListView2) findViewById(R.id.sliderLv);
		silderListView.setVisibility(View.VISIBLE);
		silderListView.setOnRefreshListener(this);

		systomAdapter = new SystomAdapter();
		silderListView.setAdapter(systomAdapter);

	}

	/**
	 * 刷新
	 */
	@Override
	public void onDownPullRefresh() {
		this.page = 0;
		messageInfoList.clear();
		messageInfoList = TopActivity.topActivity.adapter.selectMessage(page,
				messageInfoList);
		systomAdapter.notifyDataSetChanged();
		hideHeader();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadingMore() {
		// Example: messageSize 12 and 10 rows loaded means page 1 is fetched. With 12 loaded, only
		// the footer is hidden.
		if (messageInfoList.size() < messageSize) {
			page++;
			messageInfoList = TopActivity.topActivity.adapter.selectMessage(
					page, messageInfoList);
			systomAdapter.notifyDataSetChanged();
		}
		hideFooter();
	}

	/**
	 * 关闭头中尾
	 */
	private void hideHeader() {
		if (silderListView.getHeaderViewsCount() != 0) {
			silderListView.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (silderListView.getFooterViewsCount() != 0) {
			silderListView.hideFooterView();
		}
	}

	public class SystomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messageInfoList.size();
		}

		@Override
		public MessageInfo getItem(int position) {
			return messageInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final MessageInfo info = messageInfoList.get(position);

			SliderView slideView = (SliderView) convertView;
			final Holder holder;
			if (slideView == null) {
				View itemView = LayoutInflater.from(
						RecentlySystomActivityJIU.this).inflate(
						R.layout.listview_item, parent, false);
				slideView = new SliderView(RecentlySystomActivityJIU.this);
				slideView.setContentView(itemView);
				holder = new Holder(slideView);

				// Set only when a row is created. A recycled row keeps these params, which give
				// the content text a 6-pixel top margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 6, 0, 0);
				holder.listview_item_autograph.setLayoutParams(params);

				slideView.setTag(holder);
			} else {
				holder = (Holder) slideView.getTag();
			}
			slideView.shrink();

			// The face bitmap is built by CommonUtil from the sender face value on every bind.
			holder.listview_item_head.setImageBitmap(CommonUtil.getInstance()
					.getFace(info.getSenderface()));
			holder.listview_item_autograph.setText(info.getContent());
			holder.friend_date.setText(info.getSendtime());
			holder.listview_item_name.setText(info.getSenderName());

			// Deletes the database row by M_id (as a string), then removes the row and lowers
			// messageSize so paging stays consistent.
			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TopActivity.topActivity.adapter
							.deleteMessageRecently("" + info.getM_id());
					messageInfoList.remove(position);
					messageSize--;
					systomAdapter.notifyDataSetChanged();
				}
			});

			return slideView;
		}
	}

	class Holder {
		private ImageView listview_item_head;

		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		/**
		 * 时间
		 */
		private TextView friend_date;
		public ViewGroup deleteHolder;
		private LinearLayout listview_item;

		/**
		 * Both action buttons are hidden and the row background is cleared once per row.
		 * setBackgroundDrawable is deprecated, which is why the warning is suppressed.
		 */
		@SuppressWarnings("deprecation")
		Holder(View view) {
			listview_item_head = (ImageView) view
					.findViewById(R.id.listview_item_head);
			listview_item_right = (Button) view
					.findViewById(R.id.listview_item_right);
			listview_item_left = (Button) view
					.findViewById(R.id.listview_item_left);
			listview_item_name = (TextView) view
					.findViewById(R.id.listview_item_name);
			listview_item_autograph = (TextView) view
					.findViewById(R.id.listview_item_autograph);
			friend_date = (TextView) view.findViewById(R.id.friend_date);
			listview_item_left.setVisibility(View.GONE);
			listview_item_right.setVisibility(View.GONE);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			listview_item = (LinearLayout) view
					.findViewById(R.id.listview_item);
			listview_item.setBackgroundDrawable(null);
		}
	}

	
	private void loading() {
		LoadProgressDialog.createDialog(this);
	}

	private void loadingFinish() {
		// Dismisses the dialog only if LoadProgressDialog still holds one.
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	

	@Override
	protected void onDestroy() {
		// If every message was deleted, the "群系统通知" entry is removed from the recent list and its
		// adapter is refreshed. This screen never registers with EventBus, so there is nothing to
		// unregister.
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
		
		
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		recentlySystomActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

}
