package com.renlelin.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlelin.adapter.FaceAdapter;
import com.selbezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pages of the chat face keyboard and the dots under them. Page 0 and the last page
 * are empty spacers, so the real pages are 1..n.
 */
public class SmileUtil {

	/**
	 * Splits emojis into pages of pageSize faces, each a 7-column grid whose taps go to the
	 * context (an AdapterView.OnItemClickListener). Fills emojlis and faceAdapters page by page.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<View> Init_viewPager(Context context, List emojis, List<List> emojlis, int pageSize,
			List<FaceAdapter> faceAdapters) {
		List<View> pageViews = new ArrayList<View>();
		pageViews.add(new View(context));
		for (int start = 0; start < emojis.size(); start += pageSize) {
			List page = new ArrayList(emojis.subList(start, Math.min(start + pageSize, emojis.size())));
			emojlis.add(page);
			FaceAdapter adapter = new FaceAdapter(context, page);
			faceAdapters.add(adapter);
			GridView grid = new GridView(context);
			grid.setNumColumns(7);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener((AdapterView.OnItemClickListener) context);
			pageViews.add(grid);
		}
		pageViews.add(new View(context));
		return pageViews;
	}

	/** One dot per page; the spacers' dots stay hidden and the first real page starts marked. */
	public ArrayList<ImageView> Init_Point(Context context, List<View> pageViews, LinearLayout layout) {
		ArrayList<ImageView> points = new ArrayList<ImageView>();
		int side = BitmapUtil.dip2px(context, 6);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(R.drawable.d2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
			lp.leftMargin = side;
			lp.rightMargin = side;
			layout.addView(dot, lp);
			if (i == 0 || i == pageViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			points.add(dot);
		}
		draw_Point(1, points);
		return points;
	}

	/** Marks the dot of page index and dims the others. */
	public void draw_Point(int index, ArrayList<ImageView> points) {
		for (int i = 0; i < points.size(); i++) {
			points.get(i).setBackgroundResource(R.drawable.d2);
			points.get(i).setAlpha(i == index ? 1f : 0.3f);
		}
	}
}
