/*
 * Backs a list of ApproveBean rows with key/value text and renders every row in one of two styles,
 * chosen once by the flag given to the constructor. getView inflates approve_detail_item, caches
 * its subviews in a ViewHolder stored as the view tag, then passes the holder to baseInfo for flag
 * 1 or comfirmInfo for flag 3. The flag is fixed for the adapter's life, so recycled rows always
 * go through the same binding method, and each method only sets the visibilities its own style
 * needs.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;

import java.util.List;

public class ApproveAdapter extends BaseAdapter {

    private List<ApproveBean> list;
    private Context context;
    /**
     * Render mode: 1 selects baseInfo and 3 selects comfirmInfo; with any other value rows are
     * inflated but never filled.
     */
    private int flag;
    private Handler handler;

    public ApproveAdapter(List<ApproveBean> list, Context context, int flag) {
        this.list = list;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ApproveBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and searched for subviews; a recycled convertView already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approve_detail_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        switch (flag) {
            case 1://基本信息
                baseInfo(position, viewHolder);
                break;
            case 3:
                comfirmInfo(position, viewHolder);
                break;
        }
        return convertView;
    }

    /**
     * Shows the first key/value pair; ly_baseInfo keeps the visibility it had when inflated, and
     * the sign layout and type header are hidden.
     */
    private void baseInfo(int position, ViewHolder viewHolder) {
        viewHolder.ly_signInfo.setVisibility(View.GONE);
        viewHolder.txt_key_type.setVisibility(View.GONE);
        viewHolder.txt_key.setText(list.get(position).getTxtKey());
        viewHolder.txt_value.setText(list.get(position).getTxtValue());
    }

    private void comfirmInfo(int position, ViewHolder viewHolder) {
        viewHolder.ly_baseInfo.setVisibility(View.GONE);
        viewHolder.ly_signInfo.setVisibility(View.VISIBLE);
        ApproveBean bean = list.get(position);
        // A block bean is shown as a header: only txt_key_type displays its key, and ly_signInfo
        // is hidden again, undoing the VISIBLE set just above.
        if (bean.isBlock()) {
            viewHolder.txt_key_type.setVisibility(View.VISIBLE);
            viewHolder.txt_key_type.setText(list.get(position).getTxtKey());
            viewHolder.ly_signInfo.setVisibility(View.GONE);
        } else {
            viewHolder.txt_key_type.setVisibility(View.GONE);
            viewHolder.ly_signInfo.setVisibility(View.VISIBLE);
            viewHolder.txt_key_2.setText(list.get(position).getTxtKey());
            viewHolder.txt_value_2.setText(list.get(position).getTxtValue());
        }
    }

    /**
     * Holds the row's subviews so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        private LinearLayout ly_baseInfo, ly_signInfo;
        private TextView txt_key, txt_value, txt_key_2, txt_value_2;
        private TextView txt_key_type;
        private ImageView iv_attach;

        public ViewHolder(View v) {
            ly_baseInfo = (LinearLayout) v.findViewById(R.id.ly_baseInfo);
            ly_signInfo = (LinearLayout) v.findViewById(R.id.ly_signInfo);

            txt_key = (TextView) v.findViewById(R.id.txt_key);
            txt_value = (TextView) v.findViewById(R.id.txt_value);
            txt_key_2 = (TextView) v.findViewById(R.id.txt_key_2);
            txt_value_2 = (TextView) v.findViewById(R.id.txt_value_2);
            txt_key_type = (TextView) v.findViewById(R.id.txt_key_type);
        }
    }
}
