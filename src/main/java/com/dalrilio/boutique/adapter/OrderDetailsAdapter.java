/*
 * Lists the videos of one order, capped at five rows, showing each title with either its price or
 * a free label. setContext and setData must both be called before the list binds, because the
 * context inflates rows and the data backs every count and row.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbezo.R;
import com.dalrilio.boutique.bean.VideoModelBean;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setData runs, so getCount cannot work before then.
     */
    ArrayList<VideoModelBean> orderModelList;

    public void setContext(Context con) {
        context = con;
    }

    public void setData(ArrayList<VideoModelBean> data) {
        this.orderModelList = data;
    }

    @Override
    public int getCount() {
        // For 7 videos, only the first 5 rows appear.
        return orderModelList.size() <= 5 ? orderModelList.size() : 5;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VideoModelBean videoModel = orderModelList.get(i);
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.my_order_item_item, null);
            holder.order_item_name = (TextView) view.findViewById(R.id.order_item_name);
            holder.order_item_xuebi = (TextView) view.findViewById(R.id.order_item_xuebi);
            // Captured once, when the row is first inflated, so it holds the layout's own colours
            // before any bind changes them.
            holder.xuebi_default_colors = holder.order_item_xuebi.getTextColors();
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.order_item_name.setText(videoModel.getVtitle());
        // Free items get the R.color.mian colour. Paid items get the layout's original colour back,
        // so a recycled view does not keep the colour from its previous bind.
        if (videoModel.getPrice().equals("0")) {
            // Only the exact string "0" counts as free; any other text is shown with "元" appended.
            holder.order_item_xuebi.setText("免费");
            holder.order_item_xuebi.setTextColor(context.getResources().getColor(R.color.mian));
        } else {
            holder.order_item_xuebi.setText(videoModel.getPrice() + "元");
            holder.order_item_xuebi.setTextColor(holder.xuebi_default_colors);
        }
        return view;
    }

    class Holder {
        private TextView order_item_name, order_item_xuebi;
        private ColorStateList xuebi_default_colors;
    }
}
