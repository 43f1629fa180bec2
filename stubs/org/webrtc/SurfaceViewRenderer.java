// Stand-in for WebRTC's video renderer view: a plain SurfaceView that nothing draws into.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
	public SurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
