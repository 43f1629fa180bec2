package com.selbezo;

import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.dalrilio.AboutActivity;
import com.dalrilio.SettingActivity;
import com.dalrilio.TopActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Eye protection dims the screen once the overlay permission is given; 关于 opens from the same screen. */
public class EyeProtectionTest extends JobTest {

	private SettingActivity settings(AppHost on) {
		TopActivity top = on.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_setting);
		return on.waitFor(SettingActivity.class, WAIT);
	}

	@Test
	public void eyeProtectionAsksForTheOverlayPermissionThenDimsAndAboutOpens() throws Exception {
		ShadowSettings.setCanDrawOverlays(false);
		startApp();
		logIn("10001", "123456");
		SettingActivity settings = settings(host);
		click(settings, R.id.eye_layout);
		waitForText("请开启权限!");
		host.until(() -> host.external.stream().anyMatch(asked -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.getAction())), WAIT);
		assertNull(OverallSituation.tv);

		ShadowSettings.setCanDrawOverlays(true);
		click(settings, R.id.eye_layout);
		assertNotNull("the dimming overlay", OverallSituation.tv);
		assertTrue(OverallSituation.ISETE);
		click(settings, R.id.eye_layout);
		assertNull(OverallSituation.tv);

		View about = settings.findViewById(R.id.setting_about);
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		about.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		host.waitFor(AboutActivity.class, WAIT);
		waitForText("关于");
	}
}
