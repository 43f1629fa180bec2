/*
 * Lists course videos for purchase, each row showing a title, a price and a selection toggle icon.
 * The selection state lives on each VideoModel.Video in the shared list, so binding and clicking
 * both read and write the same flag. Tapping the toggle flips that flag, swaps the icon in place,
 * and then reports the position with the constant 0 to the OnItemClickListener. Videos whose
 * hasbuy value is 1 hide the toggle and show a bought label instead.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.BitmapUtil;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

public class CourseBuyRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<VideoModel.Video> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public CourseBuyRecyAdapter(List<VideoModel.Video> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.boutique_course_catalog_child_item, parent, false);
        ChildHolder viewHolder = new ChildHolder(rowView);
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChildHolder viewHolder = (ChildHolder) holder;
        // Both the tag and the listener are set again on each bind because holders are recycled.
        // onClick reads this tag to find the video.
        viewHolder.iv_buy.setTag(position);
        viewHolder.iv_buy.setOnClickListener(this);
        VideoModel.Video video = list.get(position);
        // Only hasbuy == 1 counts as bought. Any other value shows the toggle and hides the label.
        if (video.getHasbuy() == 1) {
            viewHolder.iv_buy.setVisibility(View.GONE);
            viewHolder.txt_hasBuy.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_buy.setVisibility(View.VISIBLE);
            viewHolder.txt_hasBuy.setVisibility(View.GONE);
        }
        // The icon follows the model's select flag, so a row scrolled away and back still shows
        // its selection.
        if (video.isSelect()) {
            viewHolder.iv_buy.setImageResource(R.drawable.icon_right2_on);
        } else {
            viewHolder.iv_buy.setImageResource(R.drawable.icon_right2_nor);
        }
        viewHolder.txt_title.setText(video.getTitle());
        viewHolder.txt_coins.setText("" + video.getPrice());
        // A price of 0 shows "免费" in the free color. Otherwise a price of 12, for example, shows
        // "12元" in the other color.
        if (video.getPrice() == 0) {
            viewHolder.txt_coins.setText("免费");
            viewHolder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.boutique_free));
        } else {
            viewHolder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.boutique_not_free));
            viewHolder.txt_coins.setText(video.getPrice() + "元");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy:
                int position = (int) v.getTag();
                ImageView view = (ImageView) v;
                // The flag is flipped on the list's own model, so later binds draw the same state.
                // The icon is changed directly so no rebind is needed.
                if (list.get(position).isSelect()) {
                    list.get(position).setSelect(false);
                    view.setImageResource(R.drawable.icon_right2_nor);
                } else {
                    list.get(position).setSelect(true);
                    view.setImageResource(R.drawable.icon_right2_on);
                }
                // The listener is called after the flag changes, so it already sees the new
                // selection.
                itemClickListener.onItemClick(v, position, 0);
                break;
        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private ImageView iv_play;
        private TextView txt_title;
        private TextView txt_coins;
        private TextView txt_konwledge;
        private TextView txt_hasBuy;
        private ImageView iv_buy;

        public ChildHolder(View view) {
            super(view);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_coins = (TextView) view.findViewById(R.id.txt_coins);
            txt_konwledge = (TextView) view.findViewById(R.id.txt_konwledge);
            txt_hasBuy = (TextView) view.findViewById(R.id.txt_hasBuy);
            iv_buy = (ImageView) view.findViewById(R.id.iv_buy);
            // The left padding of 10dp and right padding of 40dp are converted to pixels for this
            // context once, when the holder is created.
            txt_title.setPadding(BitmapUtil.dip2px(mContext, 10), 0, BitmapUtil.dip2px(mContext, 40), 0);
        }
    }
}
