/*
 * Binds level titles into cells that are each a third of the screen width, read from
 * TopActivity.topActivity.dm_width. Taps go to the listener with the row position and the code 1.
 * The item count is fixed at 10 whatever the list size, so binding reads list positions 0 through
 * 9 and needs at least ten entries.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.bean.GameTypeModel;

import java.util.List;

/**
 * 第几关的适配器
 */

public class LevelRcyvAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;


    public LevelRcyvAllAdapter(List<GameTypeModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_levellist_all_item, parent, false);
        // When TopActivity.topActivity is null, the cell keeps the width from its layout.
        // Otherwise, a dm_width of 1080 gives 360 px cells. The -1 height is MATCH_PARENT.
        if(TopActivity.topActivity!=null) {//每项宽度为屏幕宽度的三分之一
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(TopActivity.topActivity.dm_width / 3, -1);
            rowView.setLayoutParams(layoutParams);
        }
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder  viewHolder = (ViewHolder) holder;
        GameTypeModel model = list.get(position);
        viewHolder.txt_level.setText(model.getTitle());
        // onClick reads this position tag back.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_video;
        private TextView  txt_level;
        private ImageView iv_level,iv_lock;
        public ViewHolder(View view) {
            super(view);
            txt_level =  (TextView) view.findViewById(R.id.txt_level);
        }
    }

    /**
     * Forwards the tapped view, its position and the code 1.
     */
    @Override
    public void onClick(View v) {
        //通过回调来处理点击事件
        itemClickListener.onItemClick(v, (Integer) v.getTag() ,1);
    }

}
