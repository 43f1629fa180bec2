package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A thin grey line under every row; with inset it starts 15dp from the left. */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();
	private final int height;
	private final int left;

	public SimpleDividerDecoration(Context context, boolean inset) {
		float density = context.getResources().getDisplayMetrics().density;
		paint.setColor(0xFFE0E0E0);
		height = Math.max(1, (int) density);
		left = inset ? (int) (15 * density) : 0;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, height);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			c.drawRect(parent.getPaddingLeft() + left, top, right, top + height, paint);
		}
	}
}
