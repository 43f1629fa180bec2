package com.renlelin.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;

/**
 * The chat history list: SilderListView2's pull-down header (an XListViewHeader) without the load-more footer,
 * which the chat never turns on. Pulling down and letting go calls IXListViewListener.onRefresh.
 */
public class XListView extends SilderListView2 {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadingMore() {
                listener.onLoadMore();
            }
        });
    }

    public void stopRefresh() {
        hideHeaderView();
    }

    public void stopLoadMore() {
        hideFooterView();
    }
}
