/*
 * Binds a list of FriendModel rows, each with a name, an avatar and a selection tick, and reports
 * row taps to an OnItemClickListener with the row position and the fixed type 3.
 * onCreateViewHolder makes the adapter itself the click handler of every row. onBindViewHolder
 * stores the position as the row's tag, and onClick reads that tag back, so a row must be bound
 * before a tap on it means anything. The isHeadTeacher flag, set through setHeadTeacher, decides
 * which users get a tick.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
        .OnClickListener{
    private boolean isHeadTeacher;
    private List<FriendModel> list;
    private Context mContext;
    /**
     * Avatar bitmaps keyed by user id; onBindViewHolder reads it to pick the avatar and hands it
     * to FileUtils.saveFaceBitmap.
     */
    private Map<Long ,Bitmap> faceMap = new HashMap<Long ,Bitmap>();
    private OnItemClickListener itemClickListener;
    public TestAdapter(List<FriendModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.send_school_notice_group__user_item, parent, false);
        TestAdapter.ViewHolder viewHolder = new ViewHolder(rowView);
        // One listener serves every row, so which row was tapped comes only from the tag set in
        // onBindViewHolder.
        rowView.setOnClickListener(this);
        return viewHolder;

    }
    /**
     * Only stores the flag; rows already on screen keep their tick visibility until they are bound
     * again.
     */
    public void setHeadTeacher(boolean b) {
        isHeadTeacher = b;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set on every bind, so a recycled row's tag always matches the position it now shows.
        holder.itemView.setTag(position);
        TestAdapter.ViewHolder holder1 = (TestAdapter.ViewHolder) holder;
        FriendModel info = list.get(position);
        holder1.group_urse_item_name2.setText(info.getName());
        // As head teacher, only the logged-in user's own row loses its tick; otherwise rows with
        // identity 2 lose it too. A shown tick uses task_button_down when the model is selected
        // and task_button_up when it is not.
        if (isHeadTeacher) {
            if (info.getUserid() == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                Log.e("yang","自己 a :" + position);
                holder1.group_urse_item_check.setVisibility(View.INVISIBLE);
            } else {
                holder1.group_urse_item_check.setVisibility(View.VISIBLE);
                if (info.isSelected()) {
                    holder1.group_urse_item_check.setImageResource(R.drawable.task_button_down);
                } else {
                    holder1.group_urse_item_check.setImageResource(R.drawable.task_button_up);
                }
            }
        } else {
            if (info.getUserid() == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                    .getUserid()
                    || info.getIdentity() == 2) {
                // INVISIBLE rather than GONE keeps the tick's space, so rows without a tick line
                // up with rows that have one.
                holder1.group_urse_item_check.setVisibility(View.INVISIBLE);
            } else {
                holder1.group_urse_item_check.setVisibility(View.VISIBLE);
                if (info.isSelected()) {
                    holder1.group_urse_item_check.setImageResource(R.drawable.task_button_down);
                } else {
                    holder1.group_urse_item_check.setImageResource(R.drawable.task_button_up);
                }
            }
        }
        // With no cached bitmap, the default oval face is set at once so a recycled row does not
        // keep the previous user's avatar. If the model has a face string, saveFaceBitmap receives
        // faceMap with the face and user id, and getFace receives the face, the default face and
        // the view.
        if (faceMap.get(info.getUserid()) == null) {
            holder1.group_urse_item_face2.setImageBitmap(CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(mContext.getResources(), DrawableArray.SYS_FACE[0])));
            if (!TextUtils.isEmpty(info.getFace())) {
                FileUtils.getInstance().saveFaceBitmap(info.getFace(), info.getUserid(), faceMap);
                FileUtils.getInstance().getFace(info.getFace(), info.getDefaultFace(), holder1.group_urse_item_face2, "face");
            }
        } else {
            holder1.group_urse_item_face2.setImageBitmap(faceMap.get(info.getUserid()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is a boxed Integer from onBindViewHolder; a view that was never bound would hold
        // null and fail the unboxing.
        int position = (int) view.getTag();
        itemClickListener.onItemClick(view, position, 3);
    }


    /**
     * The row layout carries two name/face pairs; the holder hides group_urse_item_name and
     * group_urse_item_face and shows the pair ending in 2, which is the only pair onBindViewHolder
     * fills.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView group_urse_item_name,group_urse_item_name2;
        private ImageView group_urse_item_face, group_urse_item_face2;
        private ImageView group_urse_item_check;
        private RelativeLayout user_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            group_urse_item_name = (TextView) itemView.findViewById(R.id.group_urse_item_name);
            group_urse_item_name2 = (TextView) itemView.findViewById(R.id.group_urse_item_name2);
            group_urse_item_check = (ImageView) itemView.findViewById(R.id.group_urse_item_check);
            group_urse_item_face = (ImageView) itemView.findViewById(R.id.group_urse_item_face);
            group_urse_item_name.setVisibility(View.GONE);
            group_urse_item_face.setVisibility(View.GONE);
            group_urse_item_face2 = (ImageView) itemView.findViewById(R.id.group_urse_item_face2);
            group_urse_item_face2.setVisibility(View.VISIBLE);
            group_urse_item_name2.setVisibility(View.VISIBLE);
            user_layout = (RelativeLayout) itemView.findViewById(R.id.user_layout);
        }
    }
}
