package com.selbezo;

import com.dalrilio.LoginSchoolActivity;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.PhoneIdentityActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RegisterTest extends JobTest {

	static String wrong(String code) {
		return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
	}

	@Test
	public void registerByPhoneThenLogInWithTheNewAccount() throws Exception {
		startApp();
		click(loginScreen(), R.id.register);
		PhoneConfirmActivity confirm = captchaFor("13800000001", "手机号已注册", "13900000009");
		String code = server().captchas.get("13900000009");
		type(confirm, R.id.txt_pin_entry, wrong(code));
		click(confirm, R.id.btn_rigister);
		waitForText("验证码错误");
		type(confirm, R.id.txt_pin_entry, code);
		click(confirm, R.id.btn_rigister);

		PhoneIdentityActivity identity = host.waitFor(PhoneIdentityActivity.class, WAIT);
		type(identity, R.id.et_name, "新同学");
		type(identity, R.id.et_code, "abc123");
		click(identity, R.id.btn_student);
		click(identity, R.id.btn_rigister);
		waitForText("账号注册成功");

		JSONObject account = server().userByPhone("13900000009");
		assertEquals("新同学", account.getString("name"));
		assertEquals("abc123", account.getString("password"));
		// the new account logs in by itself, and has no school yet
		host.waitFor(LoginSchoolActivity.class, WAIT);
	}
}
