package com.renlelin.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Unread count on the launcher icon. ShortcutBadger picks the launcher's own way; 0 clears it.
 */
public class BadgeUtil {
	private static BadgeUtil instance;

	public static BadgeUtil getInstance() {
		if (instance == null) {
			instance = new BadgeUtil();
		}
		return instance;
	}

	public void sendToSony(Context context, int count) {
		ShortcutBadger.applyCount(context, count);
	}

	public void sendToSamsumg(Context context, int count) {
		ShortcutBadger.applyCount(context, count);
	}

	public void sendToHuawei(Context context, int count) {
		ShortcutBadger.applyCount(context, count);
	}
}
