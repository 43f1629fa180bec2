package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalrilio.boutique.CourseDetailActivity;

/**
 * The course introduction's ScrollView. Once set up with setActivity, scrolling down past the height of the
 * course screen's top area (setTopY) folds that area away, and coming back to the top unfolds it.
 */
public class MyScrollview extends ScrollView {
    private CourseDetailActivity activity;
    private int topY;

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(CourseDetailActivity activity) {
        this.activity = activity;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (activity == null) {
            return;
        }
        if (t > oldt && t > topY) {
            activity.foldHeader(true);
        } else if (t == 0) {
            activity.foldHeader(false);
        }
    }
}
