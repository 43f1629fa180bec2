// Stand-in for ExoMedia's ui.widget.VideoView: plays through android.media.MediaPlayer (the framework VideoView's
// SurfaceView), with a preview image shown until playback starts and optional VideoControls on top.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;

public class VideoView extends RelativeLayout {
	private final android.widget.VideoView surface;
	private final ImageView preview;
	private VideoControls controls;
	private Uri uri;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnVideoSizeChangedListener onVideoSizeChangedListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surface = new android.widget.VideoView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(surface, lp);
		preview = new ImageView(context);
		preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (onVideoSizeChangedListener != null && mp.getVideoWidth() > 0) {
					onVideoSizeChangedListener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared();
				}
			}
		});
		surface.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				notifyControls(false);
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion();
				}
			}
		});
		// Returning true keeps the framework's own error dialog away, as ExoMedia shows none.
		surface.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				notifyControls(false);
				if (onErrorListener != null) {
					onErrorListener.onError(new Exception("MediaPlayer error " + what + "/" + extra));
				}
				return true;
			}
		});
	}

	/** Replaces any earlier controls; they cover the whole view. */
	public void setControls(VideoControls controls) {
		if (this.controls != null) {
			removeView(this.controls);
		}
		this.controls = controls;
		if (controls != null) {
			addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			controls.setVideoView(this);
		}
	}

	public void setPreviewImage(int resourceId) {
		preview.setImageResource(resourceId);
	}

	public void setPreviewImage(Drawable drawable) {
		preview.setImageDrawable(drawable);
	}

	public void setPreviewImage(Bitmap bitmap) {
		preview.setImageBitmap(bitmap);
	}

	/** Opens the media; playback waits for start(). */
	public void setVideoURI(Uri uri) {
		this.uri = uri;
		preview.setVisibility(VISIBLE);
		surface.setVideoURI(uri);
	}

	public void start() {
		preview.setVisibility(GONE);
		surface.start();
		notifyControls(true);
	}

	/** Opens the last URI again and plays it from the start; false when no URI was set. */
	public boolean restart() {
		if (uri == null) {
			return false;
		}
		surface.setVideoURI(uri);
		start();
		return true;
	}

	public void pause() {
		surface.pause();
		notifyControls(false);
	}

	public boolean isPlaying() {
		return surface.isPlaying();
	}

	/** May be called before the media is prepared; the position is then applied once it is. */
	public void seekTo(long milliseconds) {
		surface.seekTo((int) milliseconds);
	}

	public long getCurrentPosition() {
		return surface.getCurrentPosition();
	}

	/** In milliseconds; -1 until the media is prepared. */
	public long getDuration() {
		return surface.getDuration();
	}

	public void release() {
		surface.stopPlayback();
		notifyControls(false);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnVideoSizedChangedListener(OnVideoSizeChangedListener listener) {
		onVideoSizeChangedListener = listener;
	}

	private void notifyControls(boolean isPlaying) {
		if (controls != null) {
			controls.updatePlaybackState(isPlaying);
		}
	}
}
