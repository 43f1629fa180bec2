package com.renlelin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing, seen as a change of the window's visible height.
 */
public class SoftKeyBoardListener {
	private View rootView;
	private int visibleHeight;
	private OnSoftKeyBoardChangeListener listener;

	public SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int height = r.height();
				if (visibleHeight == 0) {
					visibleHeight = height;
					return;
				}
				// Changes under 200 px are bars and resizes, not the keyboard.
				if (visibleHeight - height > 200) {
					if (listener != null) {
						listener.keyBoardShow(visibleHeight - height);
					}
					visibleHeight = height;
				} else if (height - visibleHeight > 200) {
					if (listener != null) {
						listener.keyBoardHide(height - visibleHeight);
					}
					visibleHeight = height;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		new SoftKeyBoardListener(activity).listener = listener;
	}

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}
}
