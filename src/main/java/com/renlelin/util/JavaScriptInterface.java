package com.renlelin.util;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.InterspaceActivity;

/**
 * Bridge "javaScriptInterface" of the space pages in InterspaceActivity.
 */
public class JavaScriptInterface {

	/** The course page opens its homework (type as CourseHomeworkActivity takes it). */
	@JavascriptInterface
	public void startHomework(final int type) {
		final InterspaceActivity activity = InterspaceActivity.interspaceActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.startHomework(type);
				}
			});
		}
	}

	/** The album page uploads photos to album groupId. */
	@JavascriptInterface
	public void uploadPhotos(int groupId) {
		InterspaceActivity activity = InterspaceActivity.interspaceActivity;
		if (activity != null) {
			activity.startActivity(new Intent(activity, AlbumUploadActivity.class).putExtra("group_id", groupId));
		}
	}
}
