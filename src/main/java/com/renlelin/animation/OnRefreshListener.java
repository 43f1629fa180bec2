package com.renlelin.animation;

/**
 * Callbacks of the pull-to-refresh lists: the header was pulled down and released, or the list was scrolled to its
 * end. The list shows its header or footer until the caller hides it again.
 */
public interface OnRefreshListener {
    void onDownPullRefresh();

    void onLoadingMore();
}
