/*
 * Shows a single-choice list of text entries where the chosen row is drawn in the work color and
 * marked selected, and the others are gray. A click stores the row's position, rebinds every row
 * so only the new choice is highlighted, and then reports that position to the listener with type
 * 1.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.bean.TastModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

/**
 * Single-choice list. selectedPosition holds the selected index and starts at 0, so the first
 * entry is highlighted before any click.
 */
public class WatchHistoryClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<TastModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private int selectedPosition;

    public WatchHistoryClassAdapter(List<TastModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.boutique_watch_history_classitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.btn_notice_class.setText(list.get(position).getText());

        // The tag lets onClick know which position was tapped.
        holder.itemView.setTag(position);
        // Both branches set color and selected state, because a recycled holder keeps whatever its
        // previous binding left.
        if (selectedPosition == position) {
            holder1.btn_notice_class.setTextColor(mContext.getResources().getColor(R.color.work));
            holder1.btn_notice_class.setSelected(true);
        }else{
            holder1.btn_notice_class.setTextColor(mContext.getResources().getColor(R.color.font_gray));
            holder1.btn_notice_class.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_level, iv_lock;
        private RelativeLayout rl_video;
        private TextView btn_notice_class;

        public ViewHolder(View view) {
            super(view);
            btn_notice_class = (TextView) view.findViewById(R.id.btn_notice_class);
        }
    }

    @Override public void onClick(View v) {
        // The tag is the position written in onBindViewHolder, so it matches the index into list.
        selectedPosition = (Integer) v.getTag();
        // A full refresh is used because both the previously selected row and the new one change
        // appearance.
        notifyDataSetChanged();
        // The listener is told after the redraw is queued, always with type 1.
        itemClickListener.onItemClick(v, selectedPosition, 1);
    }
}
