// Stand-in for Tiny's callback.FileWithBitmapCallback (com.zxy.android:tiny 0.0.x).
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {
	void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
