package com.selbezo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrilio.PhoneBindActity;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.SettingActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Changing the bound phone: the old number is confirmed by a captcha, then the new one. */
public class PhoneChangeTest extends JobTest {

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void confirm(String phone) throws Exception {
		PhoneConfirmActivity confirm = host.waitFor(PhoneConfirmActivity.class, WAIT);
		type(confirm, R.id.txt_pin_entry, server().captchas.get(phone));
		click(confirm, R.id.btn_rigister);
	}

	@Test
	public void theOldNumberIsConfirmedThenTheNewOneIsBoundAndShown() throws Exception {
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_setting);
		SettingActivity settings = host.waitFor(SettingActivity.class, WAIT);
		waitForText("138******01  ");
		click(settings, R.id.phone_binding);
		PhoneBindActity bind = host.waitFor(PhoneBindActity.class, WAIT);
		withText(bind.getWindow().getDecorView(), "更换手机号码").performClick();

		PhoneRegisterActivity register = host.waitFor(PhoneRegisterActivity.class, WAIT);
		type(register, R.id.et_phone, "13800000002");
		click(register, R.id.btn_rigister);
		waitForText("请输入已绑定的手机号码");
		type(register, R.id.et_phone, "13800000001");
		click(register, R.id.btn_rigister);
		confirm("13800000001");

		host.waitFor(PhoneRegisterActivity.class, WAIT);
		host.until(() -> "请输入新的手机号码".equals(String.valueOf(((TextView) register.findViewById(R.id.et_phone)).getHint())), WAIT);
		type(register, R.id.et_phone, "13900000009");
		click(register, R.id.btn_rigister);
		confirm("13900000009");
		waitForText("手机号码更换成功");

		host.waitFor(SettingActivity.class, WAIT);
		waitForText("139******09  ");
		assertEquals("13900000009", server().users.get(10001L).optString("phone"));
		// the binding screen opened again shows the new number
		click(settings, R.id.phone_binding);
		waitForText("已绑定手机号：139******09");
	}
}
