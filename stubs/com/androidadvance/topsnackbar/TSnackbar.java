// Stand-in for TopSnackbar (com.androidadvance:topsnackbar) TSnackbar: a message bar shown at the top of the given
// view's window content for the given duration, dismissed by timeout, by a sideways swipe or by the next TSnackbar.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {
	public static final int LENGTH_SHORT = -1;
	public static final int LENGTH_LONG = 0;

	public static abstract class Callback {
		public static final int DISMISS_EVENT_SWIPE = 0;
		public static final int DISMISS_EVENT_TIMEOUT = 2;
		public static final int DISMISS_EVENT_CONSECUTIVE = 4;

		public void onDismissed(TSnackbar snackbar, int event) {
		}
	}

	private static TSnackbar current;
	private final ViewGroup parent;
	private final TextView view;
	private final int duration;
	private Callback callback;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			dismiss(Callback.DISMISS_EVENT_TIMEOUT);
		}
	};

	private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
		this.parent = parent;
		this.duration = duration;
		view = new TextView(parent.getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF323232);
		int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						downX = e.getRawX();
						return true;
					case MotionEvent.ACTION_MOVE:
						v.setTranslationX(e.getRawX() - downX);
						return true;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						if (Math.abs(v.getTranslationX()) > v.getWidth() / 3) {
							dismiss(Callback.DISMISS_EVENT_SWIPE);
						} else {
							v.setTranslationX(0);
						}
						return true;
				}
				return false;
			}
		});
	}

	/** duration is LENGTH_SHORT (1.5 s) or LENGTH_LONG (2.75 s). */
	public static TSnackbar make(View view, CharSequence text, int duration) {
		ViewGroup content = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
		return new TSnackbar(content != null ? content : (ViewGroup) view.getRootView(), text, duration);
	}

	public TSnackbar setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	/** The bar itself, a TextView. */
	public View getView() {
		return view;
	}

	public void show() {
		if (current != null && current != this) {
			current.dismiss(Callback.DISMISS_EVENT_CONSECUTIVE);
		}
		current = this;
		parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		view.postDelayed(timeout, duration == LENGTH_LONG ? 2750 : 1500);
	}

	private void dismiss(int event) {
		if (view.getParent() == null) {
			return;
		}
		view.removeCallbacks(timeout);
		parent.removeView(view);
		if (current == this) {
			current = null;
		}
		if (callback != null) {
			callback.onDismissed(this, event);
		}
	}
}
