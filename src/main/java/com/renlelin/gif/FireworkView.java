package com.renlelin.gif;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A see-through layer over the chat input: each character typed into the bound EditText throws a burst of
 * coloured sparks from the cursor, which fall and fade out within about half a second.
 */
public class FireworkView extends View {
    private static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA, 0xFFFF9800 };
    private static final long DURATION_MS = 500;
    private final List<Burst> bursts = new ArrayList<Burst>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float density;

    public FireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void bindEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > before) {
                    // After the change, once the text's layout has caught up with it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            burst(editText);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** One burst: sparks leaving (x, y) at their own speeds, pulled down, fading as t runs from 0 to 1. */
    private static class Burst {
        float x, y, t;
        final float[] vx = new float[12], vy = new float[12];
        final int[] colors = new int[12];
    }

    private void burst(EditText editText) {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return;
        }
        int offset = Math.max(0, editText.getSelectionEnd());
        int line = layout.getLineForOffset(offset);
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationOnScreen(mine);
        editText.getLocationOnScreen(theirs);
        final Burst burst = new Burst();
        burst.x = theirs[0] - mine[0] + editText.getCompoundPaddingLeft() - editText.getScrollX()
                + layout.getPrimaryHorizontal(offset);
        burst.y = theirs[1] - mine[1] + editText.getExtendedPaddingTop() - editText.getScrollY()
                + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        for (int i = 0; i < burst.colors.length; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            float speed = (40 + random.nextInt(80)) * density;
            burst.vx[i] = (float) Math.cos(angle) * speed;
            burst.vy[i] = (float) Math.sin(angle) * speed - 60 * density;
            burst.colors[i] = COLORS[random.nextInt(COLORS.length)];
        }
        bursts.add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.t = animation.getAnimatedFraction();
                if (burst.t >= 1f) {
                    bursts.remove(burst);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Burst b : bursts) {
            float sec = b.t * DURATION_MS / 1000f;
            for (int i = 0; i < b.colors.length; i++) {
                paint.setColor(b.colors[i]);
                paint.setAlpha((int) (255 * (1 - b.t)));
                canvas.drawCircle(b.x + b.vx[i] * sec, b.y + b.vy[i] * sec + 300 * density * sec * sec,
                        2.5f * density, paint);
            }
        }
    }
}
