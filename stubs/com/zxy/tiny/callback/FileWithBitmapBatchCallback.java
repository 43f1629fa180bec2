// Stand-in for Tiny's callback.FileWithBitmapBatchCallback (com.zxy.android:tiny 0.0.x).
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapBatchCallback {
	void callback(boolean isSuccess, Bitmap[] bitmaps, String[] outfile);
}
