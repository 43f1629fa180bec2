package com.renlelin.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;

/**
 * Registered by a screen while it is shown: a press of home (or of the recent-apps key) marks the
 * app as gone to the background, which the screen's onResume undoes.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private static HomeWatcherReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            MarsControl.getSingleton().backstage = true;
            MarsWrapple.onForeground(false);
        }
    }

    public static void registerHomeKeyReceiver(Context context) {
        receiver = new HomeWatcherReceiver();
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void unregisterHomeKeyReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
