package com.selbezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The update offer refused with 取消 closes the screen it shows on (it used to finish a loading screen long gone). */
public class UpdateRefusedTest extends JobTest {

	@Before
	public void newerVersionOnTheServer() throws Exception {
		new UpdateTest().newerVersionOnTheServer();
	}

	@Test
	public void refusingTheOfferClosesItsScreen() throws Exception {
		startApp();
		logIn("10001", "123456");
		host.until(() -> UpdateTest.offer() != null, WAIT);
		Dialog offer = UpdateTest.offer();
		offer.findViewById(R.id.txt_cancel).performClick();
		assertTrue(((Activity) ((ContextWrapper) offer.getContext()).getBaseContext()).isFinishing());
	}
}
