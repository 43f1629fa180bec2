/*
 * Binds home page cards, setting title, description and join text from each model and then
 * changing them by position. The first card gets a green background and the player count. The
 * second gets a yellow background, a different join icon and the error-question count. The third
 * only changes its label icon. Both counts live in fields that resetInfo updates, so new values
 * appear only when rows are bound again. Taps go to the listener with the code 0 if a listener was
 * given.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.learning.bean.GameTypeModel;

import java.util.List;

public class ReclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private int playerCount;//游戏加入玩家人数
    private int err_questionCount;//错题个数
    public ReclerViewAdapter(List<GameTypeModel> list, Context mContext ,int playerCount,int err_questionCount, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.playerCount = playerCount;
        this.err_questionCount = err_questionCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_homepage_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GameTypeModel model = list.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.txt_title.setText(model.getTitle());
        viewHolder.txt_describe.setText(model.getDescibe());
        // For positions 0 and 1 the switch below overwrites this text, so only later positions
        // keep the model's join text.
        viewHolder.txt_join.setText(model.getJoinCount());
        holder.itemView.setTag(position);
        Log.e("dahui", "err_question_count "+err_questionCount+" player_count : "+playerCount );
        // Position 2 only sets its icon, and positions above 2 set nothing here. Their background
        // and join icon are whatever the layout or an earlier binding of the recycled view left.
        switch (position){
            case 0:
                viewHolder.iv_label.setImageResource(R.drawable.game_homepg_item_face1);
                viewHolder.rl_item.setBackgroundResource(R.drawable.ripple_game_homepg_item_green);
                viewHolder.txt_join.setText(playerCount+" 人已经加入");
                break;
            case 1:
                viewHolder.iv_label.setImageResource(R.drawable.game_homepg_item_face2);
                viewHolder.rl_item.setBackgroundResource(R.drawable.ripple_game_homepg_item_yellow);
                viewHolder.iv_join.setImageResource(R.drawable.dialog_down);
                viewHolder.txt_join.setText("已收录"+err_questionCount+"道错题");
                break;
            case 2:
                viewHolder.iv_label.setImageResource(R.drawable.game_homepg_item_face3);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //重新设置数值
    public void resetInfo(int playerCount ,int err_questionCount){
        this.playerCount = playerCount;
        // A negative error count is clamped to 0, so -2 shows "已收录0道错题". The constructor does not
        // clamp.
        this.err_questionCount = (err_questionCount<0)?0:err_questionCount;
    }


        public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_describe,txt_join;
        private ImageView iv_label,iv_join;
        private RelativeLayout rl_item;
        public ViewHolder(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_describe = (TextView) view.findViewById(R.id.txt_describe);
            txt_join = (TextView) view.findViewById(R.id.txt_join);
            iv_label = (ImageView) view.findViewById(R.id.iv_label);
            iv_join = (ImageView) view.findViewById(R.id.iv_join);
        }
    }

    /**
     * Skips the callback when no listener was supplied.
     */
    @Override
    public void onClick(View v) {
        //通过回调来处理点击事件
        if(itemClickListener != null)
            itemClickListener.onItemClick(v, (Integer) v.getTag(),0);
    }
}
