// Stand-in for the vendor RTC library (video calls), a native engine not to be had: no channel is
// ever opened, so every call does nothing.
package com.velnora.librtc;

import org.webrtc.SurfaceViewRenderer;

public class LibRtc {
	private static LibRtc instance;

	public static synchronized LibRtc getInstance() {
		if (instance == null) {
			instance = new LibRtc();
		}
		return instance;
	}

	public void StartVideoWith(long userid, SurfaceViewRenderer localRender) {
	}

	public void SetMicMuted(long userid, boolean muted) {
	}

	public void setSpeakerOn(boolean on) {
	}

	public void SwitchCamera() {
	}

	public void StopChannel(long userid) {
	}
}
