// Stand-in for a keep-alive service of a process-daemon library: it runs and binds nothing.
package com.coolerfall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
