package com.selbezo;

import android.app.Activity;
import android.widget.EditText;

import com.dalrilio.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part and no more. Launches LoadingActivity, grants the storage
 * permission as the user would, and prints what each screen that follows shows. Given
 * -Daccount=... -Dpassword=..., it logs in with them on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		String account = System.getProperty("account", "");
		String password = System.getProperty("password", "");
		AppHost host = new AppHost();
		host.launch();
		System.out.println(AppHost.describe(host.front));
		host.answerStorage(true);
		Activity shown = host.front;
		boolean typed = false;
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 15000; ) {
			host.step();
			if (host.front != shown) {
				shown = host.front;
				quiet = System.currentTimeMillis();
				System.out.println(AppHost.describe(shown));
			}
			if (shown instanceof LoginActivity && !typed && !account.isEmpty()) {
				typed = true;
				((EditText) shown.findViewById(R.id.account_text)).setText(account);
				((EditText) shown.findViewById(R.id.pass_text)).setText(password);
				shown.findViewById(R.id.login).performClick();
			}
		}
	}
}
