package com.renlelin.guard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * Keep-alive service: holds the process in the foreground and makes sure its partner Service2
 * runs; each of the two starts the other when the system brings it back.
 */
public class Service1 extends Service {
    static final int NOTIFY_ID = 9001;
    static boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        startForeground(NOTIFY_ID, notification(this));
        if (!Service2.running) {
            startService(new Intent(this, Service2.class));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, Service1.class));
    }

    private static Notification notification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("guard", "后台运行", NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(context, "guard");
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("正在后台运行").build();
    }
}
