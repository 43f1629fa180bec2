package com.selbezo;

import com.dalrilio.ModifyPasswordActivity;
import com.dalrilio.SettingActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ModifyPasswordTest extends JobTest {

	private void fill(ModifyPasswordActivity screen, String old, String first, String second) {
		type(screen, R.id.old_password, old);
		type(screen, R.id.new_password, first);
		type(screen, R.id.new_password2, second);
		click(screen, R.id.password_ok);
	}

	@Test
	public void aWrongOldPasswordIsRefusedAChangeLogsOutAndTheNewPasswordLogsIn() throws Exception {
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_setting);
		click(host.waitFor(SettingActivity.class, WAIT), R.id.setting_newpass);
		ModifyPasswordActivity screen = host.waitFor(ModifyPasswordActivity.class, WAIT);

		fill(screen, "123456", "abcdef", "abcdeg");
		waitForText("两次新密码不一致!");
		fill(screen, "111111", "abcdef", "abcdef");
		waitForText("旧密码错误");
		assertEquals("123456", server().users.get(10001L).optString("password"));

		fill(screen, "123456", "abcdef", "abcdef");
		waitForText("修改成功,请重新登录!");
		assertEquals("abcdef", server().users.get(10001L).optString("password"));
		loginScreen();
		logIn("10001", "123456");
		waitForText("账号或密码错误。");
		logIn("10001", "abcdef");
		host.waitFor(TopActivity.class, WAIT);
	}
}
