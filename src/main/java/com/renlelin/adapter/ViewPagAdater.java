package com.renlelin.adapter;

import android.content.Context;

import com.renlelin.animation.DocRefreshListView;

import java.util.ArrayList;

/**
 * The live screen's pager of refreshing lists, one list per page.
 */
public class ViewPagAdater extends ViewPagerAdapter {
    public ViewPagAdater(Context context, ArrayList<DocRefreshListView> listViews) {
        super(listViews);
    }
}
