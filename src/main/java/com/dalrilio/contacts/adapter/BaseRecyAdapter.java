/*
 * Generic RecyclerView adapter: subclasses supply a row layout id and a RecyListener, and this
 * class inflates rows, tags every bound view with its position, and routes binding to itemback and
 * clicks to listener. When hadFooter is true, the last list entry is shown as a load-more footer
 * instead of a row, so the caller keeps one placeholder entry at the end of the list. setFooter,
 * setTotal and changeMoreStatus change the footer state, and the footer reflects it only after it
 * is rebound.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbezo.R;

import java.util.List;

public class BaseRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private List<Object> list;
    private Context mContext;
    private int layoutId;
    public boolean hadFooter;
    public boolean loadMoreView; //判断当前footer显示状态
    public int load_more_status = 0;
    /**
     * Compared against the data entries, list.size() less the footer entry. If left at 0, the
     * load-more layout is always hidden.
     */
    private int total;

    private RecyListener itemListener;

    public BaseRecyAdapter(List<Object> list, Context mContext, RecyListener recyListener, int layoutId) {
        this.list = list;
        this.mContext = mContext;
        this.itemListener = recyListener;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // getItemViewType returns only 0 or 1, so the null holder is never returned for the types
        // it produces.
        if (viewType == 0) {
            Log.e("yang","onCreateViewHolder 正常item "+list.size());
            view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);

            holder = new ItemHolder(view);
            // The adapter itself is the click listener; onClick reads the position tag set in
            // onBindViewHolder.
            view.setOnClickListener(this);//设置监听
        } else if (viewType == 1) {//加载更多布局
            View foot_view=null;
            Log.e("yang","onCreateViewHolder 足布局 "+list.size());
            foot_view = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent, false);
            holder=new FooterHolder(foot_view);
            // Footer clicks go through the same onClick, so the RecyListener receives the footer's
            // position too.
            foot_view.setOnClickListener(this);

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Set before any branch so both rows and the footer carry their current position; onClick
        // casts this tag to int.
        holder.itemView.setTag(position);//位置传递给监听事件
        if (hadFooter) {
            // With a footer and 11 entries, positions 0 to 9 are rows and position 10 is the
            // footer. The casts rely on getItemViewType having chosen the matching holder.
            if (position < list.size() - 1) {
                ItemHolder viewHolder = (ItemHolder) holder;
                itemListener.itemback(viewHolder, position);
            } else {            //显示loadmore底部布局
                Log.e("yang", "loadMoreView表示“加载更多”，否则就是“下一页 nim”" +position);
                FooterHolder foot_holder = (FooterHolder) holder;
                // Load-more mode swaps the next-page button for the ly_lm layout and makes ly_lm
                // clickable with the position tag.
                if (loadMoreView) {//显示“加载更多”
                    foot_holder.btn_more.setVisibility(View.GONE);
                    foot_holder.ly_lm.setVisibility(View.VISIBLE);
                    foot_holder.ly_lm.setTag(position);
                    foot_holder.ly_lm.setOnClickListener(this);
                    // Example: with total 20 and 21 list entries, counting the footer entry, the
                    // layout is hidden.
                    if (list.size() - 1 >= total) {
                        foot_holder.ly_lm.setVisibility(View.GONE);
                    }else{
                        Log.e("yang", "loadMoreView表示“加载更多”，否则就是“下一页 nim”" +position);
                    }

                } else {       //显示“下一页”
                    // Next-page mode leaves btn_more as FooterHolder set it and makes it report
                    // this position when clicked.
                    foot_holder.btn_more.setTag(position);
                    foot_holder.btn_more.setOnClickListener(this);
                }
            }
        } else {
            ItemHolder viewHolder = (ItemHolder) holder;
            itemListener.itemback(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * hasFooter decides whether the last list entry is the footer. Rows need rebinding afterwards
     * so the view types match.
     */
    public void setFooter(boolean hasFooter, boolean loadmore) {
        this.hadFooter = hasFooter;
        this.loadMoreView = loadmore;
    }

    /**
     * Stores the status and asks RecyclerView to rebind the last position, which is the footer
     * when hadFooter is set.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyItemChanged(getItemCount() - 1);
    }
    public void setTotal(int _total){
        total=_total;
    }


    @Override
    public int getItemViewType(int position) {
        Log.e("yang","getItemViewType position”"+position+" list.size():"+list.size()+" getItemCount:"+getItemCount());
        // For example, 5 entries with a footer give the types 0, 0, 0, 0, 1; without a footer, all
        // five are 0.
        return (position == getItemCount() - 1 && hadFooter) ? 1 : 0;  //若到了最后一条且hadFooter为true则返回footer类型1
    }

    @Override
    public void onClick(View v) {
        // Relies on every clickable view carrying an Integer tag from onBindViewHolder.
        int position = (int) v.getTag();
        itemListener.listener(position);
    }

    /**
     * 普通item容器
     */
    protected class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the inflated row so RecyListener.itemback can build subclass-specific holders from
         * it.
         */
        private View view;

        public ItemHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        public View getItemView() {
            return view;
        }
    }

    /**
     * 最后一个item的加载更多布局容器
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        ProgressBar progress;
        LinearLayout ly_loadmore;
        private LinearLayout ly_lm;
        private TextView btn_more;
        /**
         * Starts with the next-page button shown and the load-more layout hidden; onBindViewHolder
         * changes this only in load-more mode.
         */
        public FooterHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt1);
            ly_loadmore = (LinearLayout) itemView.findViewById(R.id.ly_loadmore);
            ly_lm = (LinearLayout) itemView.findViewById(R.id.ly_lm);
            ly_lm.setVisibility(View.GONE);
            btn_more = (TextView) itemView.findViewById(R.id.btn_more);
            btn_more.setVisibility(View.VISIBLE);
        }

    }


}
