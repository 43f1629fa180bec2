/*
 * Builds a watch-history or message list on top of BaseRecyAdapter by handing it an anonymous
 * RecyListener that captures this constructor's list, type, swipe_refresh and itemClickListener
 * arguments. Each bound row is filled from a ShopModel: type 1 fills the watch-history views,
 * while any other type hides the watch block, shows the message block and also sets the message
 * text. An empty face path falls back to an oval bitmap of the first system face; otherwise the
 * face is fetched from the network. Reaching the total re-enables the given SwipeRefreshLayout.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

public class ClassLessonPlayAdapter extends BaseRecyAdapter implements View.OnClickListener {

    /**
     * The base class keeps its list and context private, so this subclass stores its own
     * references to the same objects.
     */
    private Context mContext;
    private List<Object> list;
    private OnItemClickListener itemClickListener;
    public SwipeRefreshLayout swipe_refresh;
    private int type;


    public ClassLessonPlayAdapter(List<Object> list, Context mContext, OnItemClickListener itemClickListener, SwipeRefreshLayout swipe_refresh, int type) {
        super(list, mContext, new RecyListener() {

            @Override
            public void normalItem(ItemHolder holder, int position) {
                View view = holder.getItemView();
                // A new ViewHolder is built on every bind, so its findViewById lookups run each
                // time a row is shown, not once per inflated view.
                ViewHolder holder1 = new ViewHolder(view);
                // Every element of the list must be a ShopModel, or this cast throws
                // ClassCastException.
                ShopModel model = (ShopModel) list.get(position);
                // type is fixed for the adapter's lifetime, so every row takes the same branch.
                // The type 1 branch leaves the watch and message blocks at whatever visibility the
                // layout gives them.
                if(type==1){ //观看历史
                    holder1.txt_name_watch.setText(model.getUserName());
                    holder1.txt_time_watch.setText(model.getView_time());
                    if (TextUtils.isEmpty(model.getUserFace())) {
                        Bitmap defaultbp = BitmapFactory.decodeResource(holder1.iv_face_watch.getContext().getResources(), DrawableArray.SYS_FACE[0]);
                        Bitmap bm = CommonUtil.getInstance().toOvalBitmap(defaultbp);
                        holder1.iv_face_watch.setImageBitmap(bm);
                    } else {
                        CommonUtil.getInstance().getFaceForNet(model.getUserFace(), holder1.iv_face_watch, 1);
                    }
                }else{//留言
                    holder1.rl_watch.setVisibility(View.GONE);
                    holder1.rl_message.setVisibility(View.VISIBLE);
                    holder1.txt_name_msg.setText(model.getUserName());
                    holder1.txt_time_msg.setText(model.getView_time());
                    holder1.txt_content_msg.setText(model.getMessage());
                    if (TextUtils.isEmpty(model.getUserFace())) {
                        Bitmap defaultbp = BitmapFactory.decodeResource(holder1.iv_face_msg.getContext().getResources(), DrawableArray.SYS_FACE[0]);
                        Bitmap bm = CommonUtil.getInstance().toOvalBitmap(defaultbp);
                        holder1.iv_face_msg.setImageBitmap(bm);
                    } else {
                        CommonUtil.getInstance().getFaceForNet(model.getUserFace(), holder1.iv_face_msg, 1);
                    }
                }

            }

            @Override
            public void footItem() {
                // Runs from the base footer bind once the list size has reached the total.
                swipe_refresh.setEnabled(true);
            }

            @Override
            public void listener(int position) {
                // Reports only the position, with no view and 2 as the third argument.
                itemClickListener.onItemClick(null,position,2);
            }
        },R.layout.boutique_watch_history_item);
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.type = type;
    }

    private void setFaceBm() {

    }

    /**
     * Holds the views of boutique_watch_history_item. That one layout contains both the watch
     * block and the message block, so both sets are looked up.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_watch;
        private RelativeLayout rl_message;
        private ImageView iv_face_watch;
        private ImageView iv_face_msg;
        private TextView txt_name_watch;
        private TextView txt_name_msg;
        private TextView txt_time_watch;
        private TextView txt_time_msg;
        private TextView txt_content_msg;

        public ViewHolder(View view) {
            super(view);
            this.rl_watch = (RelativeLayout) view.findViewById(R.id.rl_watch);
            this.rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
            this.iv_face_watch = (ImageView) view.findViewById(R.id.iv_face_watch);
            this.iv_face_msg = (ImageView) view.findViewById(R.id.iv_face_msg);
            this.txt_name_watch = (TextView) view.findViewById(R.id.txt_name_watch);
            this.txt_name_msg = (TextView) view.findViewById(R.id.txt_name_msg);
            this.txt_time_msg = (TextView) view.findViewById(R.id.txt_time_msg);
            this.txt_content_msg = (TextView) view.findViewById(R.id.txt_content_msg);
            this.txt_time_watch = (TextView) view.findViewById(R.id.txt_time_watch);
        }
    }


}
