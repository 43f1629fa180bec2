package com.selbezo;

import android.os.Looper;

import com.dalrilio.LoadingActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CrashTest extends JobTest {

	@Test
	public void anUncaughtErrorShowsTheAppsMessageAndClosesTheApp() throws Exception {
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);

		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertSame(RuntimeEnvironment.getApplication(), handler);
		handler.uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("boom"));

		assertTrue(top.isFinishing());
		host.waitFor(LoadingActivity.class, WAIT);
		host.until(() -> "程序发生意外!".equals(ShadowToast.getTextOfLatestToast()), WAIT);
	}
}
