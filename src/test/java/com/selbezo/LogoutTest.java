package com.selbezo;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrilio.LoginActivity;
import com.dalrilio.SettingActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LogoutTest extends JobTest {

	@Test
	public void logOutReturnsToTheLoginScreenWithTheSavedAccountWhichCanBeDeleted() throws Exception {
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_setting);
		click(host.waitFor(SettingActivity.class, WAIT), R.id.exit_login_bt);
		LoginActivity login = host.waitFor(LoginActivity.class, WAIT);
		assertEquals("10001", ((EditText) login.findViewById(R.id.account_text)).getText().toString());

		focus(login, login.findViewById(R.id.account_text));
		click(login, R.id.xiala);
		ListView saved = (ListView) login.findViewById(R.id.login_user_list);
		assertEquals(View.VISIBLE, saved.getVisibility());
		assertEquals(1, saved.getAdapter().getCount());
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.user_del).performClick();
		waitForText("删除成功。");
		assertEquals(0, saved.getAdapter().getCount());
	}
}
