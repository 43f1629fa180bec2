/*
 * Lists IM groups with a shared group icon, built on BaseRecyAdapter with the item_contact layout.
 * The name of each ClientConnIM.GroupInfo row is chosen by group type: school-wide teacher groups
 * get a fixed title, grade teacher groups get a name derived from the target id, class groups get
 * the class name looked up by id, and other types get the group's own name. Clicks reach the
 * caller's OnItemClickListener with the position and the value 2.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.renlelin.util.CommonUtil;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

public class ChannelRecyAdapter extends BaseRecyAdapter {
    private Context mContext;
    private List<Object> list;
    private String keyWord;
    private OnItemClickListener itemClickListener;

    public ChannelRecyAdapter(List<Object> list, Context mContext, OnItemClickListener itemClickListener) {
        super(list, mContext, new RecyListener() {
            @Override
            public void itemback(ItemHolder holder, int position) {
                View view = holder.getItemView();
                ViewHolder viewHolder = new ViewHolder(view);
                if (list.get(position) instanceof ClientConnIM.GroupInfo) {
                    ClientConnIM.GroupInfo model = (ClientConnIM.GroupInfo) list.get(position);
                    long targetId = model.getTargetid();
                    switch (model.getGroupTypeValue()) {
                        case 11: //全校教师群
                            viewHolder.contact_name.setText("全校教师群");
                            break;
                        case 12: //年级教师群
                            // For grade groups, gradeYearChange first turns the target id into a
                            // grade value, gradeChange then turns that into a grade name, and the
                            // group suffix is appended.
                            long gradeids = CommonUtil.getInstance().gradeYearChange(targetId);
                            String name = CommonUtil.getInstance().gradeChange(gradeids) + "教师群";
                            viewHolder.contact_name.setText(name);
                            break;
                        case 13: //班级群
                            // For class groups, the target id is used directly as the class id for
                            // the name lookup.
                            String classname = CommonUtil.getInstance().getClassNameById(targetId);
                            viewHolder.contact_name.setText(classname);
                            break;
                        default:
                            viewHolder.contact_name.setText(model.getName());
                            break;
                    }
                }
                // Set outside the type check, so every entry, GroupInfo or not, shows the group
                // icon.
                viewHolder.iv_face_msg.setImageResource(R.drawable.headimg_group_cycle);

            }

            @Override
            public void listener(int position) {
                itemClickListener.onItemClick(null, position, 2);
            }
        }, R.layout.item_contact);
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView contact_name;
        private ImageView iv_face_msg;

        public ViewHolder(View itemView) {
            super(itemView);
            contact_name = (TextView) itemView.findViewById(R.id.contact_name);
            iv_face_msg = (ImageView) itemView.findViewById(R.id.iv_face);

        }
    }
    /**
     * keyWord is per instance here, unlike the static field in AddFriendRecyAdapter.
     */
    public void setKeyWord(String _keyWord){
        keyWord=_keyWord;
    }

}
