/*
 * Fills a list view with live-course rows: upData swaps in a list of LiveCourseBean, and getView
 * maps each bean onto a recycled item layout. upData must run before the adapter is asked for its
 * count, because liveLists starts out null.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;

import java.util.ArrayList;

public class DirectSeedingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LiveCourseBean> liveLists;
	/**
	 * Caches the five child views, so a recycled row skips findViewById.
	 */
	class Holder {
		private ImageView direct_seeding_item_name;
		private TextView seeding_title;
		private TextView seeding_msg;
		private TextView seeding_status;
		private TextView seeding_begintime;
	}

	public DirectSeedingAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return liveLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveCourseBean info=liveLists.get(position);
		Holder holder;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// the view's tag is reused.
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.direct_seeding_item, null);
			holder.direct_seeding_item_name= (ImageView) convertView
					.findViewById(R.id.direct_seeding_item_name);
			holder.seeding_title = (TextView) convertView
					.findViewById(R.id.seeding_title);
			holder.seeding_msg = (TextView) convertView
					.findViewById(R.id.seeding_msg);
			holder.seeding_status = (TextView) convertView
					.findViewById(R.id.seeding_status);
			holder.seeding_begintime = (TextView) convertView
					.findViewById(R.id.seeding_begintime);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.seeding_title.setText(info.getTitle());
		// Grade and subject id are held as strings and parsed here, so a non-numeric value throws
		// NumberFormatException.
		holder.seeding_msg.setText(info.getUsername()+"   "+CommonUtil.getInstance().gradeChange(Integer.parseInt(info.getGrade()))+
				"  "+CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(info.getSubjectid())));
		// Statuses 0, 1 and 2 set the label and background; any other value leaves whatever the
		// recycled row showed last.
		switch (Integer.parseInt(info.getStatus())) {
		case 0:
			holder.seeding_status.setText("即将开始");
			holder.seeding_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.direct_seeding_soon));
			break;
		case 1:	
			holder.seeding_status.setText("正在直播");
			holder.seeding_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.direct_seeding_now));
			break;
		case 2:
			holder.seeding_status.setText("直播历史");
			holder.seeding_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.direct_seeding_history));
			break;
		}
		// The image URL is the client's web-API template with [resourceid] replaced by the bean's
		// logo id; the cover drawable shows until the load finishes.
		Glide.with(holder.direct_seeding_item_name.getContext())
		.load(ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", info.getLogo_img()))
		.placeholder(R.drawable.zbcover_img)
		.into(holder.direct_seeding_item_name);
		holder.seeding_begintime.setText(info.getBegintime());
		return convertView;
	}

	/**
	 * Only the reference is replaced: the adapter does not call notifyDataSetChanged itself, so
	 * the list redraws only when the caller calls it.
	 */
	public void upData(ArrayList<LiveCourseBean> liveLists) {
		this.liveLists = liveLists;
		
	}
}
