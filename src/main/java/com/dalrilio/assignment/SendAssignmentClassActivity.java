/*
 * Lets the user pick one or more classes from the class list held by SendAssignmentActivity's
 * static sendAssignmentActivity instance, then hands the picked subset back through
 * setChosenClasses. The chosen NoticeUserBean objects live in addList. The row adapter, the
 * select-all row and the confirm button all read and write addList. After a single row is toggled,
 * setSendNum brings the button label, its enabled state and the select-all icon back in line with
 * addList. That activity must exist and have filled classList before this screen opens, since
 * initView reads the list from it.
 */
package com.dalrilio.assignment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.school.bean.NoticeUserBean;

import java.util.ArrayList;

public class SendAssignmentClassActivity extends BaseActivity implements
		View.OnClickListener {
	// 头部
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	/**
	 * The select-all row; the three fields below are its child views, looked up inside it rather
	 * than in the whole layout.
	 */
	private RelativeLayout notice_user_whole;
	private ImageView group_urse_item_check;
	private ImageView group_urse_item_face;
	private TextView group_urse_item_name;
	private TextView notice_user_add;
	private ListView notice_user_list;
	private UserAdapter userAdapter;
	// 班级列表
	ArrayList<NoticeUserBean> classList;
	// 已选班级列表
	ArrayList<NoticeUserBean> addList = new ArrayList<NoticeUserBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in session the screen is not built. The method calls
		// super.onCreate and returns before this activity is added to contextList.
		if(MarsControl.getSingleton().LoginRenlelin == null){
			super.onCreate(savedInstanceState);
			Control.getSingleton().programClear(this);
			return;
		}
		// Registered in the shared context list here and removed again in onDestroy.
		OverallSituation.contextList.add(this);
		// Android requires window features to be requested before content is set, so this comes
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.send_school_notice_group_user);
		CommonUtil.getInstance().setColor(this,
				this.getResources().getColor(R.color.work));
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("选择群组");
		main_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Takes the same list object, not a copy, so a null list here would fail as soon as the
		// adapter calls getCount.
		classList = SendAssignmentActivity.sendAssignmentActivity.classList;
		notice_user_whole = (RelativeLayout) findViewById(R.id.notice_user_whole);
		group_urse_item_check = (ImageView) notice_user_whole
				.findViewById(R.id.group_urse_item_check);
		group_urse_item_face = (ImageView) notice_user_whole
				.findViewById(R.id.group_urse_item_face);
		group_urse_item_name = (TextView) notice_user_whole
				.findViewById(R.id.group_urse_item_name);
		// The select-all row reuses the item layout but has no face image, so it is hidden.
		group_urse_item_face.setVisibility(View.GONE);
		group_urse_item_name.setText("全选");
		notice_user_whole.setOnClickListener(this);
		notice_user_add = (TextView) findViewById(R.id.notice_user_add);
		notice_user_list = (ListView) findViewById(R.id.notice_user_list);

		notice_user_add.setOnClickListener(this);
		// Alpha 150 of 255 dims the white label to mark the button disabled; the enabled state
		// uses alpha 255.
		notice_user_add.setTextColor(Color.argb(150, 255, 255, 255));
		notice_user_add.setEnabled(false);

		userAdapter = new UserAdapter();
		notice_user_list.setAdapter(userAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_user_add:
			// Disabling the button first keeps a second tap from calling setChosenClasses again while
			// finish is still pending.
			notice_user_add.setEnabled(false);
			// Passes addList itself, so the other activity receives the same list this screen
			// filled.
			SendAssignmentActivity.sendAssignmentActivity.setChosenClasses(addList);
			this.finish();
			break;
		case R.id.notice_user_whole:
			// Select-all is a toggle decided by size. With 3 classes and 1 chosen, 1 != 3 and all
			// 3 get chosen with the label "确定(3)". A second tap finds 3 == 3 and clears them. This
			// relies on addList holding no duplicates, which the row taps keep by checking
			// contains first.
			if (addList.size() == classList.size()) {
				group_urse_item_check.setImageDrawable(this.getResources()
						.getDrawable(R.drawable.task_button_up));
				notice_user_add.setText("确定");
				notice_user_add.setTextColor(Color.argb(150, 255, 255, 255));
				notice_user_add.setEnabled(false);
				addList.clear();
				// Redraws the visible rows so each checkmark matches the cleared addList.
				userAdapter.notifyDataSetChanged();
			} else {
				group_urse_item_check.setImageDrawable(this.getResources()
						.getDrawable(R.drawable.task_button_down));
				notice_user_add.setText("确定(" + classList.size() + ")");
				notice_user_add.setTextColor(Color.argb(255, 255, 255, 255));
				notice_user_add.setEnabled(true);
				// Clearing before copying keeps earlier single picks from being added a second
				// time.
				addList.clear();
				for (NoticeUserBean info : classList) {
					addList.add(info);
				}
				userAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 设置按钮显示的已选数量
	 */
	private void setSendNum() {
		// Called after every row tap. For example, 2 chosen gives an enabled button reading
		// "确定(2)", and 0 chosen gives the dimmed, disabled plain label.
		if (addList.size() > 0) {
			notice_user_add.setTextColor(Color.argb(255, 255, 255, 255));
			notice_user_add.setText("确定(" + addList.size() + ")");
			notice_user_add.setEnabled(true);
		} else {
			notice_user_add.setTextColor(Color.argb(150, 255, 255, 255));
			notice_user_add.setEnabled(false);
			notice_user_add.setText("确定");
		}
		// The select-all icon shows checked only when every class is chosen, for example 4 of 4; 3
		// of 4 shows it unchecked.
		if (addList.size() == classList.size()) {
			group_urse_item_check.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.task_button_down));
		} else {
			group_urse_item_check.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.task_button_up));
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		// Runs before super.onDestroy, after this activity has left contextList.
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * 班级填充数据适配器
	 */
	public class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are matched to data through classList by position, so getItem and getItemId
			// carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final NoticeUserBean info = classList.get(position);
			Holder holder;
			// Recycled rows keep their view lookups in a Holder stored as the tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						SendAssignmentClassActivity.this).inflate(
						R.layout.send_school_notice_group__user_item, null);
				holder.user_layout = (RelativeLayout) convertView
						.findViewById(R.id.user_layout);
				holder.group_urse_item_name = (TextView) convertView
						.findViewById(R.id.group_urse_item_name);
				holder.group_urse_item_check = (ImageView) convertView
						.findViewById(R.id.group_urse_item_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.group_urse_item_name.setText(info.getFld_name());
			// ArrayList.contains compares with equals, so the checkmark follows whatever equality
			// NoticeUserBean defines.
			if (addList.contains(info)) {
				holder.group_urse_item_check.setImageDrawable(SendAssignmentClassActivity.this
						.getResources().getDrawable(R.drawable.task_button_down));
			} else {
				holder.group_urse_item_check.setImageDrawable(SendAssignmentClassActivity.this
						.getResources().getDrawable(R.drawable.task_button_up));
			}
			// The listener is set again on every bind, so a recycled row always acts on its
			// current position and holder.
			holder.user_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row toggles its class in or out of addList and updates only this
					// row's icon directly. setSendNum then refreshes the button and the select-all
					// row.
					if (addList.contains(classList.get(position))) {
						addList.remove(classList.get(position));
						holder.group_urse_item_check
								.setImageDrawable(SendAssignmentClassActivity.this
										.getResources()
										.getDrawable(R.drawable.task_button_up));
					} else {
						addList.add(classList.get(position));
						holder.group_urse_item_check
								.setImageDrawable(SendAssignmentClassActivity.this
										.getResources()
										.getDrawable(R.drawable.task_button_down));
					}
					setSendNum();

				}
			});
			return convertView;
		}
	}

	class Holder {
		private RelativeLayout user_layout;
		private TextView group_urse_item_name;
		private ImageView group_urse_item_check;
	}
}
