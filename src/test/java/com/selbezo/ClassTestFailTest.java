package com.selbezo;

import com.renlelin.util.LoadProgressDialog;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertFalse;

public class ClassTestFailTest extends JobTest {

	@Test
	public void aClassTestListRequestThatFailsSaysSoAndLeavesNoSpinner() throws Exception {
		server().register(2, 404, (s, userid, request) -> {
			throw new IOException("the class-test service is down");
		});
		ClassTestTest.openClassTests(this, "10002");
		waitForText("服务调用失败 ");
		settle();
		assertFalse(LoadProgressDialog.customProgressDialog != null && LoadProgressDialog.customProgressDialog.isShowing());
	}
}
