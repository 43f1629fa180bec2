package com.renlelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the face keyboard: a grid cell per face, each item the face's drawable id.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> faces;

    public FaceAdapter(Context context, List<Integer> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView face = (ImageView) convertView;
        if (face == null) {
            face = new ImageView(context);
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            face.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
        }
        face.setImageResource(faces.get(position));
        return face;
    }
}
