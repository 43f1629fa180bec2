// Stand-in for Tiny's callback.FileCallback (com.zxy.android:tiny 0.0.x).
package com.zxy.tiny.callback;

public interface FileCallback {
	void callback(boolean isSuccess, String outfile);
}
