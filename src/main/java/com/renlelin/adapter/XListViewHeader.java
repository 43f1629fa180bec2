package com.renlelin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-down header of the refreshing lists: a hint that follows the pull, and a spinner while refreshing.
 * mProgressBar is the spinner of the header made last, which the chat screen hides when its reload is done.
 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static ProgressBar mProgressBar;
    private final ProgressBar progressBar;
    private final TextView hint;
    private int state = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        hint = new TextView(context);
        hint.setPadding(pad, pad, pad, pad);
        addView(hint);
        mProgressBar = progressBar;
        setState(STATE_NORMAL);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        hint.setText(state == STATE_NORMAL ? "下拉刷新"
                : state == STATE_READY ? "松开刷新" : "正在刷新...");
    }
}
