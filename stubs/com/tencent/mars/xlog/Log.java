// Stand-in for Tencent Mars xlog's Log: hands on to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
