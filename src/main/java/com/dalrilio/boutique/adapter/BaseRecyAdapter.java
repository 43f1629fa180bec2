/*
 * Adapts a list of objects to a RecyclerView, using the caller's row layout for items and the
 * shared load-more layout for a footer. All item binding is done by the RecyListener passed in,
 * which also receives row clicks and is told when the whole list is loaded. getItemCount is
 * list.size(), and the last of those positions takes the footer type whenever the list size
 * differs from total. Callers set total with setTotal, then drive the footer through
 * changeMoreStatus, which stores load_more_status and rebinds that last position.
 */
package com.dalrilio.boutique.adapter;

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

public class BaseRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<Object> list;
    private Context mContext;
    private RecyListener watchListener;
    private final int TYPE_FOOTER = 1;
    private int layoutId;
    /**
     * Starts at 0, so until setTotal is called any non-empty list has its last position typed as
     * the footer.
     */
    public int total;
    private class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout ly_loadmore;
        ProgressBar progress;
        public FooterHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.txt1);
            this.ly_loadmore = view.findViewById(R.id.ly_loadmore);
            this.progress = view.findViewById(R.id.progress);
        }
    }
    /**
     * 0 hides the footer and LOADING_MORE shows the progress bar with loading text; any other
     * value behaves like 0.
     */
    public int load_more_status = 0;
    public static final int LOADING_MORE = 2;

    protected class ItemHolder extends RecyclerView.ViewHolder{
        private View view;

        public ItemHolder(View view) {
            super(view);
            this.view = view;
        }

        public View getItemView(){
            return view;
        }
    }

    public BaseRecyAdapter(List<Object> list, Context mContext, RecyListener watchListener,int layoutId){
        this.list = list;
        this.mContext = mContext;
        this.watchListener = watchListener;
        this.layoutId = layoutId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Non-footer rows get type 0, the RecyclerView default from super.getItemViewType. Only
        // item rows get this adapter as click listener, so taps on the footer do nothing.
        if (viewType == 0) {
            View rowView = LayoutInflater.from(mContext).
                    inflate(layoutId, parent, false);
            holder = new ItemHolder(rowView);
            rowView.setOnClickListener(this);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).
                    inflate(R.layout.loadmore, parent, false);
            holder = new FooterHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // onClick reads this tag back as an int, so it must be the bound position.
            holder.itemView.setTag(position);
            ItemHolder viewHolder = (ItemHolder) holder;
            watchListener.normalItem(viewHolder,position);
        } else {
            FooterHolder footViewHolder = (FooterHolder) holder;
            // Once the list reaches total, footItem runs and the status is reset to 0, so the
            // switch below takes the default branch and keeps the footer hidden even if
            // LOADING_MORE had been set.
            if(list.size()>=total){
                footViewHolder.ly_loadmore.setVisibility(View.GONE);
                watchListener.footItem();
                load_more_status = 0;
            }
            switch (load_more_status) {
                case LOADING_MORE:
                    Log.e("yang", "load_more_status:" + load_more_status);
                    footViewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                    footViewHolder.progress.setVisibility(View.VISIBLE);
                    footViewHolder.name.setText("正在玩命加载...");
                    break;
                default:
                    Log.e("yang", "load_more_status:" + load_more_status);
                    footViewHolder.ly_loadmore.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 items with total 25 make position 9 the footer; with total 10, position 9
        // stays a normal row.
        return (position + 1 == getItemCount() && getItemCount() != total) ? TYPE_FOOTER : super.getItemViewType(position);
    }

    /**
     * 更改 status 的状态并且更新 item 的显示
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        // Rebinds only the last position, which is where the footer type lands.
        notifyItemChanged(getItemCount() - 1);
    }


    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        watchListener.listener(position);
    }

}
