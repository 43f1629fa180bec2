/*
 * Shows group member rows in the group_members_item layout, built on BaseRecyAdapter with an
 * anonymous RecyListener. Each entry is bound by its runtime type: a protocol UserInfo, a
 * ShopModel, or any other object, which becomes a delete entry with its own text and icon. Clicks
 * on ShopModel rows pass that user's id to the caller's OnItemClickListener; all other rows pass
 * 2.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;

import java.util.List;

public class ChannelMemberRecyAdapter extends BaseRecyAdapter {
    private Context mContext;
    private List<Object> list;
    private static Bitmap bitmapFace;
    private OnItemClickListener itemClickListener;

    public ChannelMemberRecyAdapter(List<Object> list, Context mContext, OnItemClickListener itemClickListener) {
        super(list, mContext, new RecyListener() {
            @Override
            public void itemback(ItemHolder holder, int position) {
                View view = holder.getItemView();
                // The holder is rebuilt on every bind, which also resets the view's layout params
                // each time.
                ViewHolder viewHolder = new ViewHolder(view);
                if (list.get(position) instanceof ClientConnCommon.UserInfo) {
                    ClientConnCommon.UserInfo userInfo = (ClientConnCommon.UserInfo) list.get(position);
                    viewHolder.members_item_name.setText(userInfo.getUsername());
                    // Both the custom face and the default face index go to FileUtils, which
                    // chooses between them.
                    FileUtils.getInstance().getFace(userInfo.getCustomFace(), userInfo.getDefaultFace(), viewHolder.iv_face_msg, OverallSituation.FACE_RESID);
                } else if (list.get(position) instanceof ShopModel) {
                    ShopModel shopModel = (ShopModel) list.get(position);
                    viewHolder.members_item_name.setText(shopModel.getUserName());
                    // Without a face URL, the first system face drawable is decoded and cut to an
                    // oval bitmap; otherwise the image is fetched from the URL.
                    if (TextUtils.isEmpty(shopModel.getUserFace())) {
                        Bitmap mbitmap = BitmapFactory.decodeResource(viewHolder.iv_face_msg.getContext().getResources(), DrawableArray.SYS_FACE[0]);
                        Bitmap ovalBitmap = CommonUtil.getInstance().toOvalBitmap(mbitmap);
                        viewHolder.iv_face_msg.setImageBitmap(ovalBitmap);
                    } else {
                        CommonUtil.getInstance().getFaceForNet(shopModel.getUserFace(), viewHolder.iv_face_msg, 1);
                    }
                } else {
                    // Any entry that is neither UserInfo nor ShopModel is bound as the delete
                    // entry.
                    viewHolder.members_item_name.setText("删除");
                    viewHolder.iv_face_msg.setImageResource(R.drawable.group_list_del);
                }
            }

            @Override
            public void listener(int position) {
                // The third argument carries the ShopModel's user id for shop rows and the fixed
                // value 2 otherwise, so the caller must know which meaning applies at each
                // position.
                if (list.get(position) instanceof ShopModel) {
                    itemClickListener.onItemClick(null, position, ((ShopModel) list.get(position)).getUserid());
                } else
                    itemClickListener.onItemClick(null, position, 2);
            }
        }, R.layout.group_members_item);
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView members_item_name;
        private ImageView iv_face_msg;
        private RelativeLayout rl_watch;

        public ViewHolder(View itemView) {
            super(itemView);
            // Replaces the inflated layout params with WRAP_CONTENT in both directions, so each
            // item takes the size of its content.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            members_item_name = (TextView) itemView.findViewById(R.id.members_item_name);
            iv_face_msg = (ImageView) itemView.findViewById(R.id.members_item_face);
        }
    }
}
