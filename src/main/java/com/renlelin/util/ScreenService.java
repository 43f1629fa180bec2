package com.renlelin.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Keeps the screen lit while an interaction invitation rings; Control stops it when the call is
 * answered, refused or cancelled.
 */
public class ScreenService extends Service {
	private PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "selbezo:screen");
		wakeLock.acquire();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}
}
