/*
 * Shows a knowledge point's course videos through BaseRecyAdapter, which is given the list, the
 * row layout and a RecyListener holding the per-row binding, footer and click callbacks. The type
 * value picks how every item is read: 1 treats items as WeikeInfo, and any other value treats them
 * as CourseVideoInfo. Each bind fills the title, view count, formatted duration and a Glide-loaded
 * logo. Clicks are forwarded with a null view and the constant 2, and the footer callback
 * re-enables swipe refresh.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class KnowledgePointCoursesRecyAdapter extends BaseRecyAdapter implements View.OnClickListener {
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private List<Object> list;
    public SwipeRefreshLayout swipe_refresh;
    private int type;

    public KnowledgePointCoursesRecyAdapter(List<Object> list, final Context context, final OnItemClickListener itemClickListener, final SwipeRefreshLayout swipe_refresh, final int type) {
        // The callbacks use the constructor's final parameters rather than the fields, because the
        // fields are assigned only after super returns.
        super(list, context, new RecyListener() {
            @Override
            public void normalItem(ItemHolder holder, int position) {
                View view = holder.getItemView();
                // A new ViewHolder, and so new findViewById lookups, is built around the item view
                // on every bind.
                ViewHolder holder1 = new ViewHolder(view);
                if (type == 1) {
                    // An item that is not of the class expected for this type is skipped, so a
                    // recycled row keeps whatever it showed before.
                    if (list.get(position) instanceof ClientConnSchool.WeikeInfo) {
                        ClientConnSchool.WeikeInfo weikeInfo = (ClientConnSchool.WeikeInfo) list.get(position);
                        Log.e("dev", "weikeInfo.getLogoResid:" + weikeInfo.getLogoResid() + " weikeInfo.getFileResid:" + weikeInfo.getFileResid());
                        holder1.result_item_title.setText(weikeInfo.getTitle());
                        holder1.txt_play_count.setText(weikeInfo.getViewCount() + "");
                        // The duration is multiplied by 1000 for formatMs, which takes
                        // milliseconds; for example, 95 becomes 95000.
                        holder1.txt_time_left.setText(TimeFormatUtil.formatMs(weikeInfo.getDuration() * 1000));
                        // Loads the logo URL as a bitmap, showing default_img until the image
                        // arrives.
                        Glide.with(context).load(weikeInfo.getLogoResUrl()).asBitmap().placeholder(R.drawable.default_img).into(holder1.result_item_image);
                    }
                } else {
                    if (list.get(position) instanceof ClientConnSchool.CourseVideoInfo) {
                        ClientConnSchool.CourseVideoInfo videoInfo = (ClientConnSchool.CourseVideoInfo) list.get(position);
                        Log.e("dev", "videoInfo.getLogoResid:" + videoInfo.getLogoResid() + " weikeInfo.getFileResid:" + videoInfo.getFileResid());
                        holder1.result_item_title.setText(videoInfo.getTitle());
                        holder1.txt_play_count.setText(videoInfo.getViewCount() + "");
                        holder1.txt_time_left.setText(TimeFormatUtil.formatMs(videoInfo.getDuration() * 1000));
                        Glide.with(context).load(videoInfo.getLogoResUrl()).asBitmap().placeholder(R.drawable.default_img).into(holder1.result_item_image);
                    }
                }
            }

            @Override
            public void footItem() {
                swipe_refresh.setEnabled(true);
            }

            @Override
            public void listener(int position) {
                // The listener receives a null view, so it must rely only on the position.
                itemClickListener.onItemClick(null, position, 2);
            }
        }, R.layout.knowledgepoint_course_item);
        // These are the same list and values that the callbacks above captured.
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
        this.type = type;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView result_item_image;
        private TextView result_item_title;
        private TextView txt_time_left;
        private TextView txt_play_count;
        private ImageView iv_face_msg;

        public ViewHolder(View view) {
            super(view);
            result_item_image = (ImageView) view.findViewById(R.id.result_item_image);
            result_item_title = (TextView) view.findViewById(R.id.result_item_title);
            txt_time_left = (TextView) view.findViewById(R.id.txt_time_left);
            txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
        }
    }
}
