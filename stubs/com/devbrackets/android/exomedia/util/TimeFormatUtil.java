// Stand-in for ExoMedia's util.TimeFormatUtil.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public class TimeFormatUtil {
	/** 65000 gives "01:05", 3725000 gives "1:02:05"; a negative time gives "--:--". */
	public static String formatMs(long milliseconds) {
		if (milliseconds < 0) {
			return "--:--";
		}
		long s = milliseconds / 1000;
		if (s >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
		}
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
