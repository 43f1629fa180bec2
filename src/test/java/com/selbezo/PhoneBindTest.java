package com.selbezo;

import com.dalrilio.PhoneBindActity;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.SettingActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Binding a phone to an account that has none. */
public class PhoneBindTest extends JobTest {

	@Test
	public void aTakenNumberIsRefusedThenAFreeOneIsBoundAndShown() throws Exception {
		server().users.get(10002L).put("phone", "");
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_setting);
		SettingActivity settings = host.waitFor(SettingActivity.class, WAIT);
		click(settings, R.id.phone_binding);
		PhoneBindActity bind = host.waitFor(PhoneBindActity.class, WAIT);
		waitForText("未绑定手机号");
		PhoneChangeTest.withText(bind.getWindow().getDecorView(), "绑定手机号").performClick();

		PhoneConfirmActivity confirm = captchaFor("13800000001", "该手机号已经被注册了", "13900000007");
		type(confirm, R.id.txt_pin_entry, server().captchas.get("13900000007"));
		click(confirm, R.id.btn_rigister);
		waitForText("手机号码绑定成功");
		host.waitFor(SettingActivity.class, WAIT);
		waitForText("139******07  ");
		assertEquals("13900000007", server().users.get(10002L).optString("phone"));
	}
}
