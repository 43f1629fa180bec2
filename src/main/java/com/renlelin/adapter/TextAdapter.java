package com.renlelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list of plain text rows, one per string.
 */
public class TextAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> list;

    public TextAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
        }
        text.setText(list.get(position));
        return text;
    }
}
