/*
 * Binds leaderboard entries into rows showing name, rank text, passed-scene count, school and
 * avatar, and passes row taps to the listener with the row position and the code 0. The Context
 * given to the constructor must be a LeaderboardActivity, because binding calls its levelEvent to
 * style the level label. When the first entry is the current user ranked below third, that row is
 * restyled to show "我" with the user's numeric rank. Every other row gets the ranking badge and a
 * gender icon.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.dalrilio.learning.LeaderboardActivity;
import com.dalrilio.learning.bean.GameTypeModel;

import java.util.List;

public class BoardRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public BoardRecyAdapter(List<GameTypeModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_leaderboard_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        // The adapter is the click listener for every row it creates. onClick gets the position
        // from the tag that onBindViewHolder stores on the row view.
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The tag is set again on every bind because a recycled view can move to a new position.
        // onClick casts it back to Integer.
        holder.itemView.setTag(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        GameTypeModel model = list.get(position);
        viewHolder.txt_name.setText(model.getUsername());
        viewHolder.txt_level.setText(model.getRank());
        viewHolder.txt_integral.setText(model.getPassed_scene()+"关");
        // This cast throws ClassCastException if the adapter was built with any other kind of
        // Context.
        LeaderboardActivity activity = (LeaderboardActivity) mContext;
        activity.levelEvent(model.getLevelType() , viewHolder.txt_level);
        if(!TextUtils.isEmpty(model.getSchoolname())) {
            viewHolder.txt_school.setText(model.getSchoolname());
        }else{
            viewHolder.txt_school.setText("暂无学校信息");
        }

        //当前用户排名在前三名之外时，第一行显示当前用户自己的排名
        if(position == 0 && model.getCurrent_rank() > 3 && model.isSelf()){
            viewHolder.txt_name.setText("我");
            viewHolder.iv_sex.setVisibility(View.INVISIBLE);
            viewHolder.txt_rank.setBackground(null);
            viewHolder.txt_name.setTextColor(mContext.getResources().getColor(R.color.game_bule_board));
            viewHolder.txt_rank.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
            viewHolder.txt_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            viewHolder.txt_rank.setText(""+model.getCurrent_rank());
            Log.e("yang", "game.getUserface() :" + model.getUserface());
            CommonUtil.getInstance().showFace(mContext, viewHolder.iv_face, model.getUserface(), R.drawable.cbx_default_girl);
        }else{
            viewHolder.txt_rank.setBackgroundResource(R.drawable.cbx_img_user_ranking_level);
            viewHolder.txt_rank.setTextColor(mContext.getResources().getColor(R.color.game_level_1));
            viewHolder.txt_name.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
            viewHolder.txt_rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            //显示性别和用户头像
            viewHolder.iv_sex.setVisibility(View.VISIBLE);
            int gender = model.getSex();
            // A sex of 0 selects the woman icon and any other value selects the man icon. Both
            // branches pass the same default avatar drawable.
            if(gender == 0 ){
                viewHolder.iv_sex.setImageResource(R.drawable.cbx_img_sex_woman);
                CommonUtil.getInstance().showFace(mContext, viewHolder.iv_face, model.getUserface(), R.drawable.cbx_default_girl);
            }else{
                viewHolder.iv_sex.setImageResource(R.drawable.cbx_img_sex_man);
                CommonUtil.getInstance().showFace(mContext, viewHolder.iv_face, model.getUserface(), R.drawable.cbx_default_girl);
            }
            viewHolder.txt_rank.setText(""+model.getCurrent_rank());
        }

        // The divider is hidden only when the list holds exactly one entry.
        if(list.size() == 1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_name;
        private TextView txt_rank;
        private TextView txt_integral;
        private TextView txt_level;
        private TextView txt_school;
        private ImageView iv_face ,iv_sex;
        private RelativeLayout rl_video;
        private View line;
        public ViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_rank = (TextView) view.findViewById(R.id.txt_rank);
            txt_integral = (TextView) view.findViewById(R.id.txt_integral);
            txt_level = (TextView) view.findViewById(R.id.txt_level);
            txt_school = (TextView) view.findViewById(R.id.txt_school);
            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Forwards the tapped view, its bound position and the code 0 to the listener passed to the
     * constructor.
     */
    @Override
    public void onClick(View v) {
        //通过回调来处理点击事件
        itemClickListener.onItemClick(v, (Integer) v.getTag() , 0);
    }
}
