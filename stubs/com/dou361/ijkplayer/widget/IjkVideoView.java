// Stand-in for dou361 jjdxm-ijkplayer's widget.IjkVideoView: the framework VideoView, playing through
// android.media.MediaPlayer (setVideoPath, start, pause, seekTo, stopPlayback, ...).
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {
	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
