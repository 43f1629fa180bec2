// Stand-in for ExoMedia's listener.OnPreparedListener.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
	void onPrepared();
}
