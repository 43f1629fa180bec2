package com.renlelin.animation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selbezo.R;

/**
 * A list row that slides left, as SilderListView2 passes it a sideways drag, to uncover a delete button: the
 * ViewGroup R.id.holder on its right, whose click the adapter sets. shrink() slides it back.
 */
public class SliderView extends LinearLayout {
    private final FrameLayout content;
    private final int holderWidth;
    private final Scroller scroller;

    public SliderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        holderWidth = (int) (80 * getResources().getDisplayMetrics().density);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout holder = new RelativeLayout(context);
        holder.setId(R.id.holder);
        holder.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        holder.addView(delete, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        content.addView(view);
    }

    public void shrink() {
        if (getScrollX() != 0) {
            smoothTo(0);
        }
    }

    void slideBy(int dx) {
        scroller.abortAnimation();
        scrollTo(Math.max(0, Math.min(holderWidth, getScrollX() + dx)), 0);
    }

    /** After a drag: open when more than half the button shows, else closed. */
    void settle() {
        smoothTo(getScrollX() > holderWidth / 2 ? holderWidth : 0);
    }

    private void smoothTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
