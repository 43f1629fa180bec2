/*
 * Lists levels as rows labelled "第N关" and chooses each row's icon and lock by comparing the level
 * number with HomePageActivity.homePageActivity.hadPassNumber, which must be set before binding.
 * The level right after the passed count is shown as in progress with an endless up-and-down
 * animation. Levels at or below the passed count show the success icon, and later levels show the
 * lock. The last animated view is remembered so clearAnim can stop it from outside. Taps go to the
 * listener with the code 2.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.bean.GameTypeModel;

import java.util.List;

/**
 * 第几关的适配器
 */

public class LevelRcyVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    /**
     * Only the most recent view passed to setAnim is kept, so clearAnim stops only that view.
     */
    private View rl_item_anim;

    public LevelRcyVAdapter(List<GameTypeModel> list, Context mContext, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_levellist_now_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GameTypeModel model = list.get(position);
        viewHolder.txt_level.setText("第"+model.getNumber()+"关");
        // onClick reads this position tag back as the item position.
        holder.itemView.setTag(position);
        int number = model.getNumber();
        // With nothing passed yet, level 1 is shown as in progress and the method returns before
        // clearAnimation. The general check below would give the same result, since 0 + 1 == 1.
        if(HomePageActivity.homePageActivity.hadPassNumber ==0 && number == 1){
            viewHolder.iv_lock.setVisibility(View.GONE);
            viewHolder.iv_level.setImageResource(R.drawable.game_level_passing);
            setAnim(viewHolder.rl_item);
            return;
        }
        // Clears any animation left on this recycled view from an earlier binding before its state
        // is chosen. Only the in-progress branch adds one again.
        viewHolder.rl_item.clearAnimation();
        // Example: with hadPassNumber 3, level 4 is in progress, levels 1 to 3 show success, and
        // level 5 and above show the lock.
        if(HomePageActivity.homePageActivity.hadPassNumber+1 == number){
            Log.e("yang", "相邻，正在通关 hadPassNumber:" + HomePageActivity.homePageActivity.hadPassNumber + " number:" + number);
            viewHolder.iv_lock.setVisibility(View.GONE);
            viewHolder.iv_level.setImageResource(R.drawable.game_level_passing);
            setAnim(viewHolder.rl_item);
        }else if(HomePageActivity.homePageActivity.hadPassNumber >= number ){
            viewHolder.iv_lock.setVisibility(View.GONE);
            viewHolder.iv_level.setImageResource(R.drawable.game_level_success);
        }else {
            viewHolder.iv_lock.setVisibility(View.VISIBLE);
            viewHolder.iv_level.setImageResource(R.drawable.game_level_not_pass);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_video,rl_item;
        private TextView txt_title, txt_describe,txt_level;
        private ImageView iv_level,iv_lock;
        public ViewHolder(View view) {
            super(view);
            txt_level =  (TextView) view.findViewById(R.id.txt_level);
            iv_level =  (ImageView) view.findViewById(R.id.iv_level);
            iv_lock =  (ImageView) view.findViewById(R.id.iv_lock);
            rl_item =  (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }

    @Override
    public void onClick(View v) {
        //通过回调来处理点击事件
        itemClickListener.onItemClick(v, (Integer) v.getTag() , 2);
    }


    /**清除动画*/
    public void clearAnim(){
        // If setAnim has not run yet, nothing is stopped and the call only logs.
        if(rl_item_anim!= null){
            Log.e("yang", "rl_item_anim != null");
            rl_item_anim.clearAnimation();
        }else{
            Log.e("yang", "rl_item_anim == null");
        }
    }

    //上下往复平移动画
    public void setAnim(View view) {
        // The view is stored before the animation starts so that clearAnim can reach it later.
        rl_item_anim = view;
        // X stays fixed. Y moves between -7% and +7% of the view's own height, 1000 ms each way,
        // and reverses every time without end.
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.07f, Animation.RELATIVE_TO_SELF, 0.07f);
        tran.setDuration(1000);
        tran.setRepeatCount(Animation.INFINITE);
        tran.setRepeatMode(Animation.REVERSE);
        view.setAnimation(tran);
        tran.start();
    }

}
