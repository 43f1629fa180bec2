// Stand-in for the PhotoSelector module's util.CommonUtils (the app's vendored copy).
package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class CommonUtils {

	public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * type tells the picker who asks, with the numbers the camera screen uses: 4 is a profile face, which the picker
	 * hands straight to the settings screen; the others get the picked images back as the "photos" extra.
	 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode, int type) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
