// Stand-in for ExoMedia's listener.OnCompletionListener.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
	void onCompletion();
}
