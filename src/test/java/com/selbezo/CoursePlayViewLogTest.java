package com.selbezo;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dalrilio.boutique.CoursePlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The course player logs a view once the video, checked each second after it is ready, plays past its half. */
@Config(qualifiers = "w360dp-h740dp")
public class CoursePlayViewLogTest extends JobTest {

	private JSONArray viewlogs() throws Exception {
		return server().seed.getJSONObject("shop").getJSONArray("viewlogs");
	}

	/** The user drags the seek bar to the fraction of its length. */
	private static void drag(SeekBar bar, float fraction) {
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
	}

	@Test
	public void aVideoReadyAndPlayedPastItsHalfWithinASecondIsLoggedOnceReadyAtItsStartItIsNot() throws Exception {
		CoursePlayActivity play = playBoughtVideo();
		View player = play.findViewById(R.id.exomedia_videoview);
		ShadowVideoView video = shadowOf(PlayAndCommentTest.find(player, VideoView.class));
		// the media player reports the video ready: 4 s long, at its start
		video.setDuration(4000);
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		waitForText("00:04");
		Thread.sleep(1500);
		settle();
		assertEquals(0, viewlogs().length());
		// it ends; 重播 plays it again, and once ready the user drags it to 3 s
		video.getOnCompletionListener().onCompletion(new MediaPlayer());
		waitForText("重播");
		clickText("重播");
		video.getOnPreparedListener().onPrepared(new MediaPlayer());
		drag(PlayAndCommentTest.find(player, SeekBar.class), 0.75f);
		waitForText("00:03");
		host.until(() -> viewlogs().length() == 1, WAIT);
		JSONObject log = viewlogs().getJSONObject(0);
		assertEquals(3, log.getInt("type"));
		assertEquals(201, log.getInt("targetid"));
		assertEquals(10002, log.getInt("userid"));
	}
}
