/*
 * Shows either friend requests and messages (type 1) or channel and system rows (type 2) in a
 * RecyclerView, with the type fixed when the adapter is built. The type picks the row layout in
 * onCreateViewHolder and decides which views MyViewHolder looks up. It is also passed, with the
 * position, to the OnItemClickListener when btn_add is tapped. removeItem drops an entry and
 * redraws every row.
 */
package com.dalrilio.contacts.removeItemRecy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.renlelin.bean.MessageInfo;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.FileUtils;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Holds mixed element types: in type 1 both UserApplyItem and MessageInfo entries are
     * rendered, and any other object gets only the click listener.
     */
    private List<Object> mList;
    private com.dalrilio.learning.adapter.OnItemClickListener itemClickListener;
    private LayoutInflater mInflater;
    private int type;

    public MyAdapter(Context mContext, com.dalrilio.learning.adapter.OnItemClickListener itemClickListener,
            List<Object> mList, int type) {
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row of one adapter uses the same layout; getItemViewType is not overridden, so
        // viewType plays no part.
        if (type == 1){
            return new MyViewHolder(mInflater.inflate(R.layout.contact_new_friend_item, parent, false), 1);
        }else{
            return new MyViewHolder(mInflater.inflate(R.layout.contact_channel_system_info_item,parent, false), 2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder holder1 = (MyViewHolder) holder;
        // A new listener is set on every bind and captures the position at bind time, so the
        // reported position is current only until the list changes and the row is bound again.
        holder1.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position, type);
            }
        });
        switch (type) {
            case 1:
                /*新朋友*/
                if (mList.get(position) instanceof ClientConnIM.UserApplyItem) {
                    ClientConnIM.UserApplyItem applyItem = (ClientConnIM.UserApplyItem) mList.get(position);
                    holder1.txt_name_msg.setText(applyItem.getUserinfo().getUsername());
                    holder1.txt_content_msg.setText(applyItem.getMsg());
                    FileUtils.getInstance().getFace(applyItem.getUserinfo().getCustomFace(),
                            applyItem.getUserinfo().getDefaultFace(), holder1.iv_face_msg,
                            OverallSituation.FACE_RESID);
                    holder1.txt_add.setVisibility(View.GONE);
                    holder1.btn_add.setVisibility(View.VISIBLE);
                } else if (mList.get(position) instanceof MessageInfo) {
                    MessageInfo applyItem = (MessageInfo) mList.get(position);
                    holder1.txt_name_msg.setText(applyItem.getSenderName());
                    holder1.txt_content_msg.setText(applyItem.getContent());
                    FileUtils.getInstance().getFace(applyItem.getSenderface(),
                            applyItem.getDefaultface(), holder1.iv_face_msg,
                            OverallSituation.FACE_RESID);
                    holder1.txt_add.setVisibility(View.VISIBLE);
                    holder1.btn_add.setVisibility(View.GONE);
                }
                break;
            case 2:
                /*频道、消息*/
                holder1.txt_add.setVisibility(View.GONE);
                holder1.btn_add.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * notifyDataSetChanged rebinds every row, which also replaces the position captured in each
     * click listener. For example, after removing index 0 of three items, the row that was at 2
     * reports 1. The position must lie within the list, as List.remove requires.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name_msg, txt_content_msg, delete, txt_add;
        public ImageView iv_face_msg;
        public TextView btn_add;
        public LinearLayout layout;

        public MyViewHolder(View view, int type) {
            super(view);
            btn_add = (TextView) view.findViewById(R.id.btn_add);
            txt_add = (TextView) view.findViewById(R.id.txt_add);
            txt_name_msg = (TextView) view.findViewById(R.id.txt_name_msg);
            // Only type 1 layouts get txt_content_msg; for type 2 it stays null, and the type 2
            // branch of onBindViewHolder never touches it.
            if (type == 1) {
                txt_content_msg = (TextView) view.findViewById(R.id.txt_content_msg);
            }
            iv_face_msg = (ImageView) view.findViewById(R.id.iv_face_msg);
            delete = (TextView) view.findViewById(R.id.item_delete);
            layout = (LinearLayout) view.findViewById(R.id.item_layout);
        }
    }

    /**
     * Built with type 2, so txt_content_msg is not looked up; it adds the two channel text views.
     */
    public static class ChannelHolder extends MyViewHolder {
        public TextView txt_channel_msg, txt_content_info;

        public ChannelHolder(View itemView) {
            super(itemView, 2);
            txt_channel_msg = (TextView) itemView.findViewById(R.id.txt_channel_msg);
            txt_content_info = (TextView) itemView.findViewById(R.id.txt_content_info);
        }
    }

}
