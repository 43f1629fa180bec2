package com.selbezo;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrilio.LoginActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LogoutTest extends JobTest {

	@Test
	public void logOutReturnsToTheLoginScreenWithTheSavedAccountWhichCanBeDeletedAndTheNextUserSeesHisOwnCampus() throws Exception {
		startApp();
		logIn("10001", "123456");
		host.waitFor(TopActivity.class, WAIT);
		LoginActivity login = logOut();
		assertEquals("10001", ((EditText) login.findViewById(R.id.account_text)).getText().toString());

		focus(login, login.findViewById(R.id.account_text));
		click(login, R.id.xiala);
		ListView saved = (ListView) login.findViewById(R.id.login_user_list);
		assertEquals(View.VISIBLE, saved.getVisibility());
		assertEquals(1, saved.getAdapter().getCount());
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.user_del).performClick();
		waitForText("删除成功。");
		assertEquals(0, saved.getAdapter().getCount());

		// a student not yet in a class, then a teacher of classes, on the same phone
		logIn("10003", "123456");
		chooseGrade(host, R.id.grade8);
		TopActivity student = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> student.findViewById(R.id.no_class).getVisibility() == View.VISIBLE, WAIT);
		logOut();
		logIn("10007", "123456");
		TopActivity teacher = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> teacher.findViewById(R.id.school_function).getVisibility() == View.VISIBLE
				&& teacher.findViewById(R.id.no_class).getVisibility() == View.GONE, WAIT);
	}
}
