// Stand-in for a keep-alive service of a process-daemon library: it runs and binds nothing.
package com.clock.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WhiteService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
