// Stand-in for the vendor RTC library (video calls), a native engine not to be had: it keeps the
// state a call's controls set (the channel with its peer, the microphone, the speaker, the camera
// in use) as the device would, and sends or receives nothing.
package com.velnora.librtc;

import org.webrtc.SurfaceViewRenderer;

public class LibRtc {
	private static LibRtc instance;
	/** The peer of the open channel, 0 when none is open. */
	public long channel;
	public boolean micMuted;
	public boolean speakerOn = true;
	public boolean frontCamera = true;
	public SurfaceViewRenderer localRender;

	public static synchronized LibRtc getInstance() {
		if (instance == null) {
			instance = new LibRtc();
		}
		return instance;
	}

	public void StartVideoWith(long userid, SurfaceViewRenderer localRender) {
		channel = userid;
		this.localRender = localRender;
	}

	public void SetMicMuted(long userid, boolean muted) {
		if (userid == channel) {
			micMuted = muted;
		}
	}

	public void setSpeakerOn(boolean on) {
		speakerOn = on;
	}

	public void SwitchCamera() {
		frontCamera = !frontCamera;
	}

	public void StopChannel(long userid) {
		if (userid == channel) {
			channel = 0;
			localRender = null;
		}
	}
}
