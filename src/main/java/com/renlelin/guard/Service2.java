package com.renlelin.guard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Partner of Service1: when the system restarts it, it starts Service1 again.
 */
public class Service2 extends Service {
    static boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        if (!Service1.running) {
            Service1.start(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
