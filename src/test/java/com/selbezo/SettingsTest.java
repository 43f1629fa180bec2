package com.selbezo;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.dalrilio.SettingActivity;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends JobTest {

	private SettingActivity settings(AppHost on) {
		TopActivity top = on.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_setting);
		return on.waitFor(SettingActivity.class, WAIT);
	}

	@Test
	public void soundAndVibrationSwitchedOffAreStoredAndAMessageThenStaysSilent() throws Exception {
		startApp();
		logIn("10002", "123456");
		SettingActivity settings = settings(host);
		assertEquals("sound on at first", View.VISIBLE, settings.findViewById(R.id.on1_text).getVisibility());
		assertEquals("vibration on at first", View.VISIBLE, settings.findViewById(R.id.on2_text).getVisibility());
		click(settings, R.id.voice_layout);
		click(settings, R.id.vibrate_layout);
		assertEquals(View.GONE, settings.findViewById(R.id.on1_text).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.on2_text).getVisibility());

		settings.findViewById(R.id.main_header_back).performClick();
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		RecentlyTest.say("安静一点");
		waitForText("安静一点");
		assertFalse(shadowOf((Vibrator) top.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertFalse(OverallSituation.mMediaPlayer.isPlaying());

		// started again with the saved login, the switches are read back from the database
		AppHost again = new AppHost();
		again.launch();
		again.answerStorage(true);
		SettingActivity reread = settings(again);
		assertEquals(View.GONE, reread.findViewById(R.id.on1_text).getVisibility());
		assertEquals(View.GONE, reread.findViewById(R.id.on2_text).getVisibility());
		assertEquals(View.VISIBLE, reread.findViewById(R.id.on3_text).getVisibility());
	}
}
