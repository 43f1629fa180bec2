package com.selbezo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.renlelin.util.OverallSituation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 消息 in the background: a pushed message reminds the user with a notification. */
public class RecentlyNotificationTest extends JobTest {

	@Test
	public void inTheBackgroundAMessageVibratesAndShowsANotificationWhoseTapOpensTheChat() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		RecentlyTest.say("在吗");
		NotificationManager manager = (NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE);
		host.until(() -> shadowOf(manager).getNotification(10001) != null, WAIT);
		Notification notification = shadowOf(manager).getNotification(10001);
		assertEquals("王老师", notification.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull("its channel exists", manager.getNotificationChannel(notification.getChannelId()));
		assertTrue(shadowOf((Vibrator) top.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(OverallSituation.mMediaPlayer.isPlaying());

		notification.contentIntent.send();
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		assertEquals(10001L, chat.getIntent().getLongExtra("userid", 0));
		assertEquals(0, OverallSituation.recentlyActivity1.getUnreadNumMap().size());
	}

}
