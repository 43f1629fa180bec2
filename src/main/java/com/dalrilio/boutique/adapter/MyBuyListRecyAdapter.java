/*
 * Shows a paged list of purchased courses, where the last position becomes a loading footer while
 * more items remain. The total to compare against comes from the host: the listener itself when it
 * is a MyBuyListActivity, otherwise OverallSituation.buyActivity. Callers update the footer
 * through changeMoreStatus. Once the list reaches the total, binding the footer hides it,
 * re-enables swipe refresh, clears the host's isloading flag and resets the status. Course
 * pictures are looked up by file name in a local pictures directory before being fetched by URL.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.MySimpleTarget;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.boutique.MyBuyListActivity;

import java.io.File;
import java.util.List;

public class MyBuyListRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<MybuyModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private final int TYPE_FOOTER = 1;  // 说明是带有Footer的
    private SwipeRefreshLayout swipe_refresh;
    public String PICTURES_PATH;

    public MyBuyListRecyAdapter(List<MybuyModel> list, Context context, SwipeRefreshLayout swipe_refresh, OnItemClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
        this.swipe_refresh = swipe_refresh;
        // PICTURES_PATH uses the external cache pictures directory when it exists. Otherwise it is
        // IMAGEPATH with its last character dropped, and either path is later joined to a file
        // name with "/".
        File PICTURES = BitmapUtil.getInstance().getExternalCacheDirectory(context, Environment.DIRECTORY_PICTURES);
        if (PICTURES.exists()) {
            PICTURES_PATH = PICTURES.getAbsolutePath();
        } else {
            PICTURES_PATH = OverallSituation.IMAGEPATH.substring(0, OverallSituation.IMAGEPATH.length() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 is the default type from super.getItemViewType. Any type other than 0 or
        // TYPE_FOOTER yields a null holder.
        switch (viewType) {
            case 0:
                View rowView = LayoutInflater.from(mContext).inflate(R.layout.my_buy_list_item, parent, false);
                ChildHolder viewHolder = new ChildHolder(rowView);
                // Rows forward taps to onClick, which reads the position tag set during binding.
                rowView.setOnClickListener(this);
                holder = viewHolder;
                break;
            case TYPE_FOOTER:
                View foot_view2 = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent, false);
                holder = new FooterHolder(foot_view2);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChildHolder) {
            holder.itemView.setTag(position);
            final ChildHolder viewHolder = (ChildHolder) holder;
            MybuyModel model = list.get(position);
            // For example, buyNum 3 and videoNum 10 give "已购3节/共10节".
            viewHolder.txt_count.setText("已购" + model.getBuyNum() + "节/共" + model.getVideoNum() + "节");
            viewHolder.txt_main_title.setText(model.getCourseTitle());
            viewHolder.txt_teacher.setText(model.getUsername());
            // The local name is the last "/" segment of picUrl, so ".../img/a.jpg" maps to
            // PICTURES_PATH/a.jpg. Two URLs ending in the same name share one file.
            String[] urlParts = list.get(position).getPicUrl().split("/");
            String aimPath = urlParts[urlParts.length - 1];
            String saveto = PICTURES_PATH + "/" + aimPath;
            // 本地已缓存则直接加载，否则下载并保存到本地
            if (new File(saveto).exists()) {
                Glide.with(mContext).load(saveto).placeholder(R.drawable.boutique_item).into(viewHolder.iv_main_pic);
            } else {
                Glide.with(mContext).load(model.getPicUrl()).asBitmap().placeholder(R.drawable.boutique_item).into(new MySimpleTarget(viewHolder.iv_main_pic, saveto));
            }
        } else {
            FooterHolder footViewHolder = (FooterHolder) holder;
            // Reaching or passing the total ends paging. The footer is hidden, refresh is
            // re-enabled, isloading is cleared on the same host that total() reads, and the status
            // is reset to 0, so the switch below takes its default branch.
            if (list.size() >= total()) {
                footViewHolder.ly_loadmore.setVisibility(View.GONE);
                swipe_refresh.setEnabled(true);
                if (itemClickListener instanceof MyBuyListActivity) {
                    ((MyBuyListActivity) itemClickListener).isloading = false;
                } else {
                    OverallSituation.buyActivity.isloading = false;
                }
                load_more_status = 0;
            }
            // Only LOADING_MORE shows the progress bar and text. Any other status hides the
            // footer.
            switch (load_more_status) {
                case LOADING_MORE:
                    Log.e("dev", "load_more_status:" + load_more_status);
                    footViewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                    footViewHolder.progress.setVisibility(View.VISIBLE);
                    footViewHolder.name.setText("正在玩命加载...");
                    break;
                default:
                    Log.e("dev", "load_more_status:" + load_more_status);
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
        // The footer takes the last existing position, and no slot is added for it. For example,
        // with 10 items and a total of 25, position 9 is the footer, and a count equal to the
        // total produces no footer.
        int itemCount = getItemCount();
        if (position + 1 == getItemCount() && itemCount != total()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    /** The total of the hosting list: the 我的购买 screen's or the page's (MyBuyActivity). */
    private int total() {
        // The host is chosen by the listener's runtime type, the same test used when clearing
        // isloading.
        return itemClickListener instanceof MyBuyListActivity ? ((MyBuyListActivity) itemClickListener).total
                : OverallSituation.buyActivity.total;
    }

    /**
     * 0 means idle. The value changes only through changeMoreStatus or the reset in
     * onBindViewHolder.
     */
    public int load_more_status = 0;

    public static final int LOADING_MORE = 2;    // 正在加载更多

    /**
     * Only the last position is rebound, which is the footer whenever getItemViewType gives it
     * TYPE_FOOTER. For example, changeMoreStatus(LOADING_MORE) with 10 items redraws position 9.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The position comes from the tag set in onBindViewHolder, and 0 is passed as the third
        // argument.
        itemClickListener.onItemClick(v, position, 0);
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private ImageView iv_main_pic;
        private TextView txt_main_title;
        private TextView txt_count;
        private TextView txt_teacher;

        public ChildHolder(View view) {
            super(view);
            iv_main_pic = (ImageView) view.findViewById(R.id.iv_main_pic);
            txt_main_title = (TextView) view.findViewById(R.id.txt_main_title);
            txt_count = (TextView) view.findViewById(R.id.txt_count);
            txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout ly_loadmore;
        ProgressBar progress;

        public FooterHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txt1);
            ly_loadmore = (LinearLayout) view.findViewById(R.id.ly_loadmore);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }
    }
}
