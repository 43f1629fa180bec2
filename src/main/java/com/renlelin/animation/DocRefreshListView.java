package com.renlelin.animation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the live screens; it is SilderListView2 under the name those screens use.
 */
public class DocRefreshListView extends SilderListView2 {
    public DocRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
