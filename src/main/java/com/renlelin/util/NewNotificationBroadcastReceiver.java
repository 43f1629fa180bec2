package com.renlelin.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrilio.TopActivity;

/**
 * Tap and clear of the general "new message" notification (id 2): both remove it, a tap opens the
 * main screen.
 */
public class NewNotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra(NotificationBroadcastReceiver.TYPE, -1);
		if (type != -1) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(type);
		}
		if ("notification_clicked".equals(intent.getAction())) {
			context.startActivity(new Intent(context, TopActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
		}
	}
}
