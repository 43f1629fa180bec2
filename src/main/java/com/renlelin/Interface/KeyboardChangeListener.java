package com.renlelin.Interface;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's content for the soft keyboard: when the visible part shrinks by more than
 * a quarter of the content height, the keyboard counts as shown, with that height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int height = contentView.getRootView().getHeight();
        int keyboardHeight = height - visible.bottom;
        boolean show = keyboardHeight > height / 4;
        if (show != showing && keyBoardListener != null) {
            showing = show;
            keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }
}
