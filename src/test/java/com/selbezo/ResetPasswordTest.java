package com.selbezo;

import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.ResetPasswordActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

public class ResetPasswordTest extends JobTest {

	@Test
	public void resetAForgottenPasswordByPhoneThenLogInWithIt() throws Exception {
		startApp();
		click(loginScreen(), R.id.forgot_password);
		PhoneConfirmActivity confirm = captchaFor("13900000008", "手机号未注册", "13800000002");
		type(confirm, R.id.txt_pin_entry, server().captchas.get("13800000002"));
		click(confirm, R.id.btn_rigister);

		ResetPasswordActivity reset = host.waitFor(ResetPasswordActivity.class, WAIT);
		type(reset, R.id.et_code, "newpass1");
		type(reset, R.id.et_code_confirm, "newpass1");
		click(reset, R.id.btn_rigister);
		waitForText("密码修改成功");

		logIn("10002", "123456");
		waitForText("账号或密码错误。");
		logIn("10002", "newpass1");
		host.waitFor(TopActivity.class, WAIT);
	}
}
