/*
 * Serves one of two sign-in layouts, chosen by the itemType fixed at construction. Type 1 shows a
 * numbered streak of day cells coloured from continueDays. Any other type shows dated cells whose
 * button reflects each model's sign flag. Because itemType never changes, onCreateViewHolder and
 * onBindViewHolder always agree on the holder class. setContinueDays changes the streak only for
 * later binds. No row registers a click listener, and onClick does nothing.
 */
package com.dalrilio.learning.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.learning.bean.GameTypeModel;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<GameTypeModel> list;
    private Context mContext;
    /**
     * A value of 1 selects the streak layout. Every other value selects the dated sign-in layout.
     */
    private int itemType;
    private int continueDays;//连续签到数
    public SignInAdapter(List<GameTypeModel> list, Context mContext ,int itemType,int continueDays) {
        this.list = list;
        this.mContext = mContext;
        this.itemType = itemType;
        this.continueDays = continueDays;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(itemType ==1){
            View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_sign_in_continue_item, parent, false);
            holder = new ContinueHolder(rowView);

        }else{
            View rowView = LayoutInflater.from(mContext).inflate(R.layout.game_sign_in_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(rowView);
            holder = viewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(itemType == 1){
            ContinueHolder ctnHolder = (ContinueHolder) holder;
            // Cells are numbered from 1, so position 0 shows "1".
            ctnHolder.txt_1.setText((position+1)+"");
            // With 0 days, cell 0 gets game_sign_date_2 and the rest get game_sign_date_3. With 7
            // days, every cell gets game_sign_date1. Otherwise, with 3 days for example, positions
            // 0 to 2 get date1, position 3 gets date_2, and positions 4 and up get date_3.
            switch (continueDays){
                case 0:
                    if(position ==0){
                        ctnHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_2);
                    }else{
                        ctnHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_3);
                    }
                    break;
                case 7:
                    ctnHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date1);
                    break;
                default:
                    if(position < continueDays){
                        ctnHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date1);
                    }else if(position == continueDays){
                        ctnHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_2);
                    }else{
                        ctnHolder.txt_1.setBackgroundResource(R.drawable.game_sign_date_3);
                    }
                    break;
            }
        }else{
            ViewHolder viewHolder = (ViewHolder) holder;
            holder.itemView.setTag(position);
            GameTypeModel model = list.get(position);
            // The date must have at least 8 characters, with the month at indexes 4 to 5 and the
            // day at indexes 6 to 7. A shorter string makes substring throw
            // StringIndexOutOfBoundsException.
            String date = model.getThedate();
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            // The seventh cell (position 6) is labelled "今天" instead of month.day.
            if(position ==6){
                viewHolder.txt_date.setText("今天");
            }else{
                viewHolder.txt_date.setText(month + "." + day);
            }
            // A has_sign of 0 means not signed. Any other value is shown as signed.
            if (model.getHas_sign() == 0) {
                viewHolder.btn_sign_in.setText("未签");
                viewHolder.btn_sign_in.setTextColor(mContext.getResources().getColor(R.color.game_yellow_deep));
                viewHolder.btn_sign_in.setBackgroundResource(R.drawable.game_sign_in_notsign);
                //修改背景 shape 的填充色后重新设置为背景
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.btn_sign_in.getBackground().mutate();
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.add_text));
                viewHolder.btn_sign_in.setBackground(gradientDrawable);
            } else {
                viewHolder.btn_sign_in.setText("已签");
                viewHolder.btn_sign_in.setTextColor(mContext.getResources().getColor(R.color.font_gray));

                // This branch sets no new background and recolours whatever background the view
                // currently has, from the layout or from an earlier unsigned binding of the
                // recycled view.
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.btn_sign_in.getBackground().mutate();
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.game_bule_sign_in));
                viewHolder.btn_sign_in.setBackground(gradientDrawable);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_date;
            private TextView btn_sign_in;
        public ViewHolder(View view) {
            super(view);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            btn_sign_in = (TextView) view.findViewById(R.id.btn_sign_in);
        }
    }
    public class ContinueHolder extends RecyclerView.ViewHolder{
        private TextView  txt_1;
        public ContinueHolder(View view) {
            super(view);
            txt_1 = (TextView) view.findViewById(R.id.txt_1);

        }
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Only stores the value. The list must be refreshed for the streak cells to change.
     */
    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }
}
