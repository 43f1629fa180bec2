/*
 * Lists group members with a selection mark, using BaseRecyAdapter and the
 * send_school_notice_group__user_item layout. Each FriendModel row shows a name, a face and a
 * check image that follows model.isSelected(); other entries get only a fixed name text. Clicks go
 * to the caller's OnItemClickListener with the position and the value 2. The mark changes only
 * when isSelected differs at the next bind.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.util.CommonUtil;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

public class ChannelMemberRemoveRecyAdapter extends BaseRecyAdapter {
    private Context mContext;
    private List<Object> list;
    private OnItemClickListener itemClickListener;

    public ChannelMemberRemoveRecyAdapter(List<Object> list, Context mContext, OnItemClickListener itemClickListener) {
        super(list, mContext, new RecyListener() {
            @Override
            public void itemback(ItemHolder holder, int position) {
                View view = holder.getItemView();
                ViewHolder viewHolder = new ViewHolder(view);
                if (list.get(position) instanceof FriendModel) {
                    FriendModel model = (FriendModel) list.get(position);
                    viewHolder.group_urse_item_name2.setText(model.getName());
                    // The logged-in user's id is cast to int before the comparison. That user's
                    // own row hides the mark with INVISIBLE, which keeps its space so the row
                    // lines up with the others.
                    if ((model.getUserid() == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid())) {
                        viewHolder.group_urse_item_check.setVisibility(View.INVISIBLE);
                    }else{
                        viewHolder.group_urse_item_check.setVisibility(View.VISIBLE);
                        // task_button_down marks a selected member and task_button_up an
                        // unselected one.
                        if (model.isSelected())
                            viewHolder.group_urse_item_check.setImageResource(R.drawable.task_button_down);
                        else
                            viewHolder.group_urse_item_check.setImageResource(R.drawable.task_button_up);

                    }
                    // The face is loaded from the model's face value with mode 1, for the own row
                    // as well.
                    CommonUtil.getInstance().getFace(model.getFace(), viewHolder.group_urse_item_face2,1);



                } else
                    viewHolder.group_urse_item_name2.setText("三年级二班");
            }

            @Override
            public void listener(int position) {
                itemClickListener.onItemClick(null, position, 2);
            }
        }, R.layout.send_school_notice_group__user_item);
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView group_urse_item_name2;
        private ImageView group_urse_item_face2;
        private ImageView group_urse_item_check;
        private RelativeLayout user_layout;

        /**
         * The layout carries two name and face pairs. This holder hides the first pair and uses
         * the second, and it does this again on every bind because itemback builds a new holder
         * each time.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            TextView group_urse_item_name = (TextView) itemView.findViewById(R.id.group_urse_item_name);
            group_urse_item_name2 = (TextView) itemView.findViewById(R.id.group_urse_item_name2);
            group_urse_item_check = (ImageView) itemView.findViewById(R.id.group_urse_item_check);
            ImageView group_urse_item_face = (ImageView) itemView.findViewById(R.id.group_urse_item_face);
            group_urse_item_name.setVisibility(View.GONE);
            group_urse_item_face.setVisibility(View.GONE);
            group_urse_item_face2 = (ImageView) itemView.findViewById(R.id.group_urse_item_face2);
            group_urse_item_face2.setVisibility(View.VISIBLE);
            group_urse_item_name2.setVisibility(View.VISIBLE);
            user_layout = (RelativeLayout)itemView.findViewById(R.id.user_layout);

        }
    }

}
