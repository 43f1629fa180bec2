package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app, where the user can grant the permissions it was refused.
 */
public class PermissionPageUtils {
	private Context context;

	public PermissionPageUtils(Context context) {
		this.context = context;
	}

	public void jumpPermissionPage() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
