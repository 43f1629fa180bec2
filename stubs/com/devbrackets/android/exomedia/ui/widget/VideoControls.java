// Stand-in for ExoMedia's ui.widget.VideoControls, the base class of playback controls shown over a VideoView.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class VideoControls extends RelativeLayout {
	/** The view these controls were given to by VideoView.setControls. */
	protected VideoView videoView;

	public VideoControls(Context context) {
		super(context);
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	/** Called by the VideoView whenever playback starts, pauses, completes or is released. */
	public abstract void updatePlaybackState(boolean isPlaying);
}
