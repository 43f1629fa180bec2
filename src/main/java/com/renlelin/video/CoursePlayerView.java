package com.renlelin.video;

import android.app.Activity;
import android.view.View;

/**
 * The course screens' player: MyPlayerView over the same tvshow_player views.
 */
public class CoursePlayerView extends MyPlayerView {
    public CoursePlayerView(Activity activity, View rootView) {
        super(activity, rootView);
    }
}
