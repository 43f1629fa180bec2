package com.selbezo;

import com.dalrilio.LoginActivity;
import com.dalrilio.LoginSchoolActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LoginTest extends JobTest {

	@Test
	public void anEmptyFieldAnUnknownAccountAndAWrongPasswordAreRefusedThenTheRightOneLogsIn() throws Exception {
		startApp();
		logIn("10001", "");
		waitForText("账号或密码不能为空");
		logIn("99999", "123456");
		waitForText("该用户不存在。");
		assertTrue(host.front instanceof LoginActivity);
		logIn("10001", "654321");
		waitForText("账号或密码错误。");
		assertTrue(host.front instanceof LoginActivity);
		logIn("10001", "123456");
		host.waitFor(TopActivity.class, WAIT);
	}

	@Test
	public void aFirstLoginWithoutSchoolDataAsksForIt() {
		startApp();
		logIn("10003", "123456");
		host.waitFor(LoginSchoolActivity.class, WAIT);
	}
}
