// Stand-in for ExoMedia's listener.OnErrorListener.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
	boolean onError(Exception e);
}
