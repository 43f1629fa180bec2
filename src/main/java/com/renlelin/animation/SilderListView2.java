package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelin.adapter.XListViewHeader;

/**
 * A ListView with a pull-down header and a load-more footer, both list rows, so the adapter's rows sit at
 * position - 1. Pulling the header past its height and letting go calls onDownPullRefresh; stopping at the end
 * of the list calls onLoadingMore. Either stays shown until hideHeaderView / hideFooterView. A SliderView row
 * follows a sideways drag to uncover its delete button.
 */
public class SilderListView2 extends ListView implements AbsListView.OnScrollListener {
    private final XListViewHeader header;
    private final int headerHeight;
    private final TextView footer;
    private int footerHeight;
    private OnRefreshListener listener;
    private boolean loadingMore;
    private float pullStartY = -1;
    private final int touchSlop;
    private SliderView slideRow;
    private float slideX, slideY;
    private boolean sliding;

    public SilderListView2(Context context, AttributeSet attrs) {
        this(context, attrs, true);
    }

    /** withFooter false leaves out the load-more footer. */
    protected SilderListView2(Context context, AttributeSet attrs, boolean withFooter) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new XListViewHeader(context);
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header, null, false);
        if (withFooter) {
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            footer.setText("正在加载...");
            footer.setPadding(0, headerHeight / 3, 0, headerHeight / 3);
            footer.measure(0, 0);
            footerHeight = footer.getMeasuredHeight();
            footer.setPadding(0, -footerHeight, 0, 0);
            addFooterView(footer, null, false);
            setOnScrollListener(this);
        } else {
            footer = null;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void hideHeaderView() {
        header.setPadding(0, -headerHeight, 0, 0);
        header.setState(XListViewHeader.STATE_NORMAL);
    }

    public void hideFooterView() {
        if (footer != null) {
            footer.setPadding(0, -footerHeight, 0, 0);
        }
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = getCount();
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && count > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == count - 1) {
            loadingMore = true;
            footer.setPadding(0, headerHeight / 3, 0, headerHeight / 3);
            setSelection(count - 1);
            if (listener != null) {
                listener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (header.getState() == XListViewHeader.STATE_REFRESHING || getFirstVisiblePosition() != 0) {
                    break;
                }
                if (pullStartY < 0) {
                    pullStartY = ev.getY();
                }
                int top = (int) (ev.getY() - pullStartY) / 2 - headerHeight;
                if (top > -headerHeight) {
                    header.setPadding(0, top, 0, 0);
                    header.setState(top > 0 ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (header.getState() == XListViewHeader.STATE_READY) {
                    header.setPadding(0, 0, 0, 0);
                    header.setState(XListViewHeader.STATE_REFRESHING);
                    if (listener != null) {
                        listener.onDownPullRefresh();
                    }
                } else if (header.getState() == XListViewHeader.STATE_NORMAL) {
                    hideHeaderView();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Watches every touch for a sideways drag on a SliderView row, which then gets the drag instead of the list. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                slideX = ev.getX();
                slideY = ev.getY();
                sliding = false;
                pullStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                int position = pointToPosition((int) slideX, (int) slideY);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                SliderView hit = row instanceof SliderView ? (SliderView) row : null;
                if (slideRow != null && slideRow != hit) {
                    slideRow.shrink();
                }
                slideRow = hit;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - slideX);
                if (slideRow != null && !sliding && dx > touchSlop && dx > Math.abs(ev.getY() - slideY)) {
                    sliding = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    slideRow.slideBy((int) (slideX - ev.getX()));
                    slideX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    slideRow.settle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
