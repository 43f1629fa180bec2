package com.selbezo;

import android.app.Activity;

import com.dalrilio.LoginActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class AutoLoginTest extends JobTest {

	@Test
	public void aSavedLoginGoesStraightToTheMainScreen() {
		startApp();
		logIn("10002", "123456");
		host.waitFor(TopActivity.class, WAIT);

		AppHost again = new AppHost();
		again.launch();
		again.answerStorage(true);
		again.waitFor(TopActivity.class, WAIT);
		for (Activity screen : again.shown) {
			assertFalse(screen instanceof LoginActivity);
		}
	}
}
