package com.selbezo;

import android.app.Activity;
import android.os.Environment;

import com.dalrilio.LoginActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AutoLoginTest extends JobTest {

	/** Starts the app again, as after the process was ended. */
	AppHost restart() {
		AppHost again = new AppHost();
		again.launch();
		again.answerStorage(true);
		return again;
	}

	@Test
	public void aSavedLoginGoesStraightToTheMainScreenUntilItsPasswordChangesElsewhere() throws Exception {
		startApp();
		logIn("10002", "123456");
		host.waitFor(TopActivity.class, WAIT);
		// the saved login is kept in the app's own storage, not on the shared card
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "selbezo/db").list().length);

		AppHost again = restart();
		again.waitFor(TopActivity.class, WAIT);
		for (Activity screen : again.shown) {
			assertFalse(screen instanceof LoginActivity);
		}

		server().users.get(10002L).put("password", "changed1");
		AppHost third = restart();
		third.waitFor(LoginActivity.class, WAIT);
		third.until(() -> "账号或密码错误。".equals(ShadowToast.getTextOfLatestToast()), WAIT);
	}
}
