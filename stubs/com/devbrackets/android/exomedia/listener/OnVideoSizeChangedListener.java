// Stand-in for ExoMedia's listener.OnVideoSizeChangedListener.
package com.devbrackets.android.exomedia.listener;

public interface OnVideoSizeChangedListener {
	void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight);
}
