/*
 * Shows six rows, each with a hidden medal image, and lets the user pick exactly one of them. A
 * click on any row records its position and plays a back-scale animation. When that ends, the
 * medal is revealed and a front-scale animation runs, and when that ends the listener's
 * onItemClick fires once. The fields stage, position and selected are shared by click handling,
 * binding and the animation chain. Any rebind after a pick plays the chain on every other row and
 * shows the picked row's selected medal directly.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selbezo.R;
import com.dalrilio.learning.bean.GameTypeModel;

import java.util.List;

public class SignInOpenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GameTypeModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 0, becomes 1 when a row is clicked and 2 once onItemClick has fired; binding and
     * the animation end handler both branch on it.
     */
    private int stage;
    /**
     * Set on the first click and never cleared here, so only one pick is accepted per adapter
     * instance.
     */
    private boolean selected = false;
    /**
     * Adapter position of the picked row, read from the clicked view's tag; it only means
     * something once stage is above 0.
     */
    private int position;

    public SignInOpenAdapter(List<GameTypeModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_sign_in_open_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        // The adapter itself is the listener for every row; the clicked row is identified through
        // the tag that onBindViewHolder sets.
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // The bind-time position stored here is read back by onClick and passed as onItemClick's
        // second argument.
        holder.itemView.setTag(position);
        GameTypeModel model = list.get(position);
        // Reset first because holders are recycled and a reused view may still show another row's
        // medal.
        holder1.iv_score.setVisibility(View.INVISIBLE);
        holder1.iv_score.setImageResource(turn2Img(model.getTitle(), false));
        // After a pick, the other rows lose their click listener and run the back-scale chain,
        // which reveals iv_score; unless stage is still 1, the unselected image set just above
        // stays.
        if (position != this.position && stage > 0) {
            holder1.itemView.setOnClickListener(null);
            scaleAnim(holder.itemView, R.anim.game_sign_in_back_scale, position);
        } else if (position == this.position && stage > 0) {
            holder1.itemView.setOnClickListener(null);
            holder1.iv_score.setVisibility(View.VISIBLE);
            holder1.iv_score.setImageResource(turn2Img(model.getTitle(), true));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at six whatever the list size, so list must hold at least six models or list.get
        // throws during binding.
        return 6;
    }

    @Override
    public void onClick(View view) {
        // Once selected is true, further clicks do nothing.
        if (!selected) {
            position = (int) view.getTag();
            stage += 1;
            selected = true;
            // Example: clicking the row tagged 3 sets position to 3 and stage to 1 and starts its
            // flip; onItemClick follows after both animation phases.
            scaleAnim(view, R.anim.game_sign_in_back_scale, position);
        }
    }

    /**
     * The model's isSelf flag tells which phase just ended: false means the back phase finished,
     * true means the front phase did. Each pass toggles the flag, so one call to this method
     * drives a two-step chain.
     */
    private void scaleAnim(final View view, int anim, final int position) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Front phase done. Only a chain running while stage is 1 calls onItemClick, once,
                // with 0 as the last argument, then moves stage to 2.
                if (list.get(position).isSelf()) {
                    list.get(position).setSelf(false);
                    if (stage == 1) {
                        stage += 1;
                        itemClickListener.onItemClick(view, (Integer) view.getTag(), 0);
                    }
                } else {
                    // Back phase done: reveal the medal, flag the model, then chain the
                    // front-scale animation on the same view and position.
                    ImageView iv_score = (ImageView) view.findViewById(R.id.iv_score);
                    iv_score.setVisibility(View.VISIBLE);
                    // The selected medal is set only while stage is 1. Otherwise the image set
                    // during binding stays.
                    if (stage == 1) {
                        iv_score.setImageResource(turn2Img(list.get(position).getTitle(), true));
                    }
                    list.get(position).setSelf(true);
                    scaleAnim(view, R.anim.game_sign_in_front_scale, position);
                }

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Parses the title as a level number; 1 to 6 pick that level's medal, the _s drawable when
     * selected and the _n one otherwise. Any other number falls back to level 1 unselected, and a
     * non-numeric title throws NumberFormatException. Example: ("4", true) returns
     * medal_level_4_s.
     */
    private int turn2Img(String score, boolean selected) {
        int imgId = R.drawable.medal_level_1_n;
        switch (Integer.parseInt(score)) {
            case 1:
                if (selected) {
                    imgId = R.drawable.medal_level_1_s;
                } else {
                    imgId = R.drawable.medal_level_1_n;
                }
                break;
            case 2:
                if (selected) {
                    imgId = R.drawable.medal_level_2_s;
                } else {
                    imgId = R.drawable.medal_level_2_n;
                }
                break;
            case 3:
                if (selected) {
                    imgId = R.drawable.medal_level_3_s;
                } else {
                    imgId = R.drawable.medal_level_3_n;
                }
                break;
            case 4:
                if (selected) {
                    imgId = R.drawable.medal_level_4_s;
                } else {
                    imgId = R.drawable.medal_level_4_n;
                }
                break;
            case 5:
                if (selected) {
                    imgId = R.drawable.medal_level_5_s;
                } else {
                    imgId = R.drawable.medal_level_5_n;
                }
                break;
            case 6:
                if (selected) {
                    imgId = R.drawable.medal_level_6_s;
                } else {
                    imgId = R.drawable.medal_level_6_n;
                }
                break;
        }
        return imgId;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_open;
        private ImageView iv_score;

        public ViewHolder(View view) {
            super(view);
            iv_open = (ImageView) view.findViewById(R.id.iv_open);
            iv_score = (ImageView) view.findViewById(R.id.iv_score);
        }
    }
}
