package com.renlelin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Debug log and version name of the installed app.
 */
public class DeviceUtil {

	public static void logMsg(String msg) {
		Log.e("selbezo", msg);
	}

	/**
	 * The manifest's versionName, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
