/*
 * Shows recharge amounts as cards, one per CourseModel, marking the chosen card as selected and
 * drawing its texts in the work colour. A tap on a card clears the select flag on every model,
 * sets it on the tapped one and rebinds all rows. After any tap, exactly one model in the shared
 * list is flagged, so the caller can read the choice from that list.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.boutique.bean.CourseModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<CourseModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;

    public RechargeAdapter(List<CourseModel> list, Context context, OnItemClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = null;
        // Passing parent with attachToRoot false gives the row layout params from its parent,
        // while leaving it to the RecyclerView to add the row.
        rowView = LayoutInflater.from(mContext).inflate(R.layout.boutique_coins_recharge_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ChildHolder(rowView);
        // The root view also routes its clicks here, but onClick acts only on views whose id is
        // rl_item.
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildHolder viewHolder = (ChildHolder) holder;
        CourseModel model = list.get(position);
        viewHolder.txt_rmb.setText(model.getCoin() + "元");
        // The row position is stored in the tag so onClick knows which model was tapped. It is
        // refreshed on every bind because rows are recycled.
        viewHolder.rl_item.setTag(position);
        viewHolder.rl_item.setOnClickListener(this);
        // Both branches set the selection state and both text colours, so a recycled row does not
        // keep the look of the model it showed before.
        if (list.get(position).isSelect()) {
            viewHolder.rl_item.setSelected(true);
            viewHolder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.work));
            viewHolder.txt_rmb.setTextColor(mContext.getResources().getColor(R.color.work));
        } else {
            viewHolder.rl_item.setSelected(false);
            viewHolder.txt_coins.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
            viewHolder.txt_rmb.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:
                // For example, with row 0 selected, tapping row 2 clears all flags and flags row
                // 2. notifyDataSetChanged then rebinds row 0 in black and row 2 in the work
                // colour.
                int position = (int) v.getTag();
                RelativeLayout view = (RelativeLayout) v;
                for (CourseModel model : list) {
                    model.setSelect(false);
                }
                list.get(position).setSelect(true);
                view.setSelected(true);
                notifyDataSetChanged();
                break;
        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private TextView txt_coins;
        private TextView txt_rmb;
        private RelativeLayout rl_item;

        public ChildHolder(View view) {
            super(view);
            txt_coins = (TextView) view.findViewById(R.id.txt_coins);
            txt_rmb = (TextView) view.findViewById(R.id.txt_rmb);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        }
    }

}
