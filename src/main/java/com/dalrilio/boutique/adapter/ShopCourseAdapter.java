/*
 * Shows course cards from a list of ShopModel, plus a load-more footer in the slot after the last
 * card while fewer than total items are loaded. Card images are read from a disk cache folder when
 * a file named after the image URL's last path segment exists there. Otherwise they are loaded
 * with Glide into a MySimpleTarget that is given that cache path. The caller sets total with
 * setTotal, drives the footer with changeMoreStatus, and receives card taps with their position
 * through the OnItemClickListener. When the footer binds and the list has reached total, it posts
 * false on the default EventBus.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.os.Environment;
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
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<ShopModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    /**
     * Folder for cached card images, chosen once in the constructor.
     */
    public String PICTURES_PATH;
    /**
     * Card rows use view type 0, the default returned by RecyclerView.Adapter.getItemViewType.
     */
    public final int TYPE_FOOTER = 1;
    public static final int LOADING_MORE = 2;
    /**
     * 0 hides the footer; LOADING_MORE shows its spinner and loading text.
     */
    public int load_more_status = 0;
    private int total;
    private int type;
    /**
     * Read only by isBottomView, which returns false while this is 0.
     */
    private int mBottomCount = 1;//底部itemview的数量

    public ShopCourseAdapter(List<ShopModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        BitmapUtil.getInstance();
        // Uses the app's external pictures cache folder when it exists. Otherwise it falls back to
        // IMAGEPATH with its last character dropped, since binds append "/" and the file name.
        File PICTURES = BitmapUtil.getExternalCacheDirectory(context, Environment.DIRECTORY_PICTURES);
        if (PICTURES.exists()) {
            PICTURES_PATH = PICTURES.getAbsolutePath();
        } else {
            PICTURES_PATH = ((OverallSituation.IMAGEPATH).substring(0, (OverallSituation.IMAGEPATH).length() - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View foot_view = null;
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            foot_view = LayoutInflater.from(mContext).inflate(R.layout.recommend_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new ChildHolder(foot_view);
            // Only card roots get this listener, and onClick reads the position tag set in
            // onBindViewHolder; the footer gets no click handling.
            foot_view.setOnClickListener(this);
            holder = viewHolder;

        } else if (viewType == TYPE_FOOTER) {
            //添加FootView

            foot_view = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent, false);
            holder = new FooterHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildHolder) {
            // The tag is reset on every bind so a recycled card reports its current position.
            holder.itemView.setTag(position);
            ChildHolder viewHolder = (ChildHolder) holder;

            ShopModel model = list.get(position);
            viewHolder.boutique_tex.setText(model.getTitle());
            viewHolder.boutique_num.setText(model.getLearners() + "人学习");
            viewHolder.boutique_sp.setText(model.getVideoNum() + "个视频");
            viewHolder.boutique_ima.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cache file name is the URL's last path segment: "a/b/c.jpg" gives "c.jpg",
            // stored at PICTURES_PATH + "/c.jpg". Two URLs that end in the same segment map to one
            // file.
            String urlParts[] = model.getCourseFace().split("/");
            String aimPath = urlParts[urlParts.length - 1];
            String saveto = PICTURES_PATH + "/" + aimPath;
            if (new File(saveto).exists()) {
                Glide.with(mContext)
                        .load(saveto)
                        .placeholder(R.drawable.default_img)
                        .into(viewHolder.boutique_ima);

            } else {
                Glide.with(mContext)
                        .load(model.getCourseFace())
                        .asBitmap()
                        .placeholder(R.drawable.default_img)
                        .into(new MySimpleTarget(viewHolder.boutique_ima, saveto));

            }
        } else {
            FooterHolder footViewHolder = (FooterHolder) holder;
            // Once the list size reaches total, the footer is hidden, false is posted on the
            // default EventBus and the status returns to 0, so the switch below also takes the
            // hide branch.
            if (list.size() >= total) {
                footViewHolder.ly_loadmore.setVisibility(View.GONE);
                EventBus.getDefault().post(false);
                load_more_status = 0;
            }
            switch (load_more_status) {

                // LOADING_MORE shows the spinner and loading text.
                case LOADING_MORE:
                    footViewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                    footViewHolder.progress.setVisibility(View.VISIBLE);
                    footViewHolder.name.setText("正在玩命加载...");
                    break;
                default:
                    footViewHolder.ly_loadmore.setVisibility(View.GONE);
                    break;

            }
        }
    }

    /**
     * For example, 10 loaded of 25 gives 11 slots, the last being the footer, while 25 of 25 gives
     * 25 slots and no footer. Before setTotal, total is 0, so 5 cards give 6 slots.
     */
    @Override
    public int getItemCount() {
        // One extra slot is added for the footer while not everything is loaded.
        return list.size() != total ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        //判断是否为最后一个item 并且数据总量和getItemCount不等 ，说明有上拉加载
        if (position == list.size()) {
            // Position list.size() exists only when getItemCount has added the footer slot.
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * True only for the last slot, which is the footer whenever one is counted; the method also
     * logs the position and count.
     */
    public boolean isBottomView(int position) {
        Log.e("yang", "isBottomView position:" + position + " getItemCount : " + getItemCount());
        return mBottomCount != 0 && (position + 1) == getItemCount();
    }

    @Override
    public void onClick(View v) {

        // The tag holds the position set in onBindViewHolder, and the third argument passed to the
        // listener is always 0.
        int position = (int) v.getTag();

        itemClickListener.onItemClick(v, position, 0);
    }

    /**
     * Rebinds the last slot, which is the footer while one is counted. With 10 of 25 loaded,
     * changeMoreStatus(LOADING_MORE) rebinds position 10 and shows the spinner.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        notifyItemChanged(getItemCount() - 1);
    }

    class ChildHolder extends RecyclerView.ViewHolder {

        private ImageView boutique_ima;
        private TextView boutique_tex, boutique_num, boutique_sp;

        public ChildHolder(View view) {
            super(view);
            boutique_ima = (ImageView) view.findViewById(R.id.boutique_ima);
            boutique_tex = (TextView) view.findViewById(R.id.boutique_tex);
            boutique_num = (TextView) view.findViewById(R.id.boutique_num);
            boutique_sp = (TextView) view.findViewById(R.id.boutique_sp);

        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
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

    /**
     * Until this runs, total is 0, so any non-empty list gets a footer slot that hides itself and
     * posts false when it binds.
     */
    public void setTotal(int total, int type) {

        this.total = total;
        this.type = type;
    }
}
