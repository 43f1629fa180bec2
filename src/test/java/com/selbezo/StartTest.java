package com.selbezo;

import android.widget.EditText;

import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends JobTest {

	@Test
	public void withoutASavedLoginTheLoginScreenOpens() {
		startApp();
		LoginActivity login = loginScreen();
		assertEquals("", ((EditText) login.findViewById(R.id.account_text)).getText().toString());
	}

	@Test
	public void deniedStorageClosesTheApp() {
		host.launch();
		host.answerStorage(false);
		settle();
		assertTrue(host.started.isEmpty());
		assertTrue(host.front instanceof LoadingActivity);
	}
}
