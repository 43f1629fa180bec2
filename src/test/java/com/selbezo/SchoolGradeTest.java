package com.selbezo;

import com.dalrilio.LoginActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Only the grade, from the school-data screen, after a login and after an auto-login. */
public class SchoolGradeTest extends JobTest {

	@Test
	public void theGradeAloneLeadsToTheMainScreenAlsoAfterAnAutoLogin() throws Exception {
		startApp();
		logIn("10003", "123456");
		chooseGrade(host, R.id.grade8);
		host.waitFor(TopActivity.class, WAIT);
		host.until(() -> server().users.get(10003L).optInt("grade") == 8, WAIT);

		// the school data is gone again (cleared on the platform); the app starts anew with the
		// saved login, in a new process, where no login screen was ever made
		server().users.get(10003L).put("grade", 0);
		LoginActivity.loginActivity = null;
		AppHost again = new AppHost();
		again.launch();
		again.answerStorage(true);
		chooseGrade(again, R.id.grade11);
		again.waitFor(TopActivity.class, WAIT);
		again.until(() -> server().users.get(10003L).optInt("grade") == 11, WAIT);
		assertEquals(0, server().users.get(10003L).optInt("cityid"));
	}
}
