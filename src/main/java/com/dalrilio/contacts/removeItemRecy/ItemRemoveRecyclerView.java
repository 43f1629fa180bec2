package com.dalrilio.contacts.removeItemRecy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selbezo.R;

/**
 * A list whose rows (root item_layout, with item_delete laid out past the right edge) slide left
 * to show their delete button. A tap on the shown button goes to onDeleteClick, a tap on a closed
 * row to onItemClick; any other tap or swipe closes the open row.
 */
public class ItemRemoveRecyclerView extends RecyclerView {
	private final int touchSlop;
	private OnItemClickListener listener;
	private View openItem;
	private View touchItem;
	private int touchPosition;
	private int deleteWidth;
	private int downX, downY, lastX;
	private boolean moved, dragging, closedOnDown;

	public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				moved = dragging = false;
				downX = lastX = x;
				downY = y;
				View child = findChildViewUnder(x, y);
				touchItem = child == null ? null : child.findViewById(R.id.item_layout);
				touchPosition = child == null ? NO_POSITION : getChildAdapterPosition(child);
				View delete = child == null ? null : child.findViewById(R.id.item_delete);
				deleteWidth = delete == null ? 0 : delete.getWidth();
				closedOnDown = openItem != null && openItem != touchItem;
				if (closedOnDown) {
					openItem.scrollTo(0, 0);
					openItem = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					moved = true;
					dragging = touchItem != null && deleteWidth > 0 && Math.abs(x - downX) > Math.abs(y - downY);
				}
				if (dragging) {
					touchItem.scrollTo(Math.max(0, Math.min(deleteWidth, touchItem.getScrollX() + lastX - x)), 0);
					lastX = x;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					boolean open = touchItem.getScrollX() > deleteWidth / 2;
					touchItem.scrollTo(open ? deleteWidth : 0, 0);
					openItem = open ? touchItem : null;
					return true;
				}
				if (!moved && !closedOnDown && touchItem != null && touchPosition != NO_POSITION && listener != null) {
					if (openItem == touchItem) {
						touchItem.scrollTo(0, 0);
						openItem = null;
						if (x > touchItem.getRight() - deleteWidth) {
							listener.onDeleteClick(touchPosition);
						}
					} else {
						listener.onItemClick(touchItem, touchPosition);
					}
				}
				break;
		}
		lastX = x;
		return super.onTouchEvent(e);
	}
}
