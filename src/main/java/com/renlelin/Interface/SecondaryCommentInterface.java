package com.renlelin.Interface;

import android.view.View;

/**
 * Reports a tap on a reply under a comment; obj is the reply's item.
 */
public interface SecondaryCommentInterface {
    public void onItemClick(View view, int position, int type, Object obj);
}
