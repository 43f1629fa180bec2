package com.renlelin.animation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content follows a drag past the top or bottom by half the distance and springs back on
 * release.
 */
public class ReboundScrollView extends ScrollView {
    private final Rect normal = new Rect();
    private float lastY = -1;

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View inner = getChildAt(0);
        if (inner != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    int dy = lastY < 0 ? 0 : (int) (lastY - y);
                    lastY = y;
                    int maxScroll = Math.max(0, inner.getMeasuredHeight() - getHeight());
                    boolean pastEdge = !normal.isEmpty() || (getScrollY() == 0 && dy < 0)
                            || (getScrollY() >= maxScroll && dy > 0);
                    if (pastEdge && dy != 0) {
                        if (normal.isEmpty()) {
                            normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                        }
                        int top = inner.getTop() - dy / 2;
                        if ((top - normal.top) * (inner.getTop() - normal.top) < 0) {
                            top = normal.top;
                        }
                        inner.layout(inner.getLeft(), top, inner.getRight(), top + normal.height());
                        if (top == normal.top) {
                            normal.setEmpty();
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (!normal.isEmpty()) {
                        TranslateAnimation back = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
                        back.setDuration(200);
                        inner.startAnimation(back);
                        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
                        normal.setEmpty();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
