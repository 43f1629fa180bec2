package com.selbezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.SettingInformationNewBirthdayActivity;
import com.dalrilio.SettingInformationNewMoodActivity;
import com.dalrilio.SettingInformationNewNameActivity;
import com.dalrilio.SettingInformationNewSexActivity;
import com.dalrilio.TopActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProfileTest extends JobTest {

	private TopActivity top;

	/** Logs the student in and opens 个人信息 from the 我的账户 tab. */
	private SettingInformationNewActivity profile() {
		startApp();
		logIn("10002", "123456");
		top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.setting_school);
		return host.waitFor(SettingInformationNewActivity.class, WAIT);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private JSONObject me() {
		return server().users.get(10002L);
	}

	@Test
	public void nameSexBirthdayAndMoodAreSentShownAndReadBack() throws Exception {
		SettingInformationNewActivity profile = profile();
		assertEquals("李同学", text(profile, R.id.setting_nickname));
		assertEquals("女", text(profile, R.id.setting_gender_name));

		click(profile, R.id.nickname_layout);
		SettingInformationNewNameActivity name = host.waitFor(SettingInformationNewNameActivity.class, WAIT);
		type(name, R.id.name_edit, " ");
		assertFalse("an empty name cannot be saved", name.findViewById(R.id.txt_save).isEnabled());
		type(name, R.id.name_edit, "李小明");
		click(name, R.id.txt_save);
		host.waitFor(SettingInformationNewActivity.class, WAIT);
		assertEquals("李小明", text(profile, R.id.setting_nickname));

		click(profile, R.id.setting_gender);
		click(host.waitFor(SettingInformationNewSexActivity.class, WAIT), R.id.men_Layout);
		host.waitFor(SettingInformationNewActivity.class, WAIT);
		assertEquals("男", text(profile, R.id.setting_gender_name));

		click(profile, R.id.setting_birthday);
		SettingInformationNewBirthdayActivity birthday = host.waitFor(SettingInformationNewBirthdayActivity.class, WAIT);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(birthday, R.id.txt_save);
		waitForText("请先选择出生年月。");
		click(birthday, R.id.birthday_layout);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.until(() -> "2000-01-01".equals(text(birthday, R.id.birthday_num)), WAIT);
		click(birthday, R.id.txt_save);
		host.waitFor(SettingInformationNewActivity.class, WAIT);
		assertEquals("2000-01-01", text(profile, R.id.setting_birthday_name));

		click(profile, R.id.autograph_layout);
		SettingInformationNewMoodActivity mood = host.waitFor(SettingInformationNewMoodActivity.class, WAIT);
		type(mood, R.id.mood_edit, "好好学习");
		click(mood, R.id.txt_save);
		host.waitFor(SettingInformationNewActivity.class, WAIT);
		assertEquals("好好学习", text(profile, R.id.setting_autograph));

		host.until(() -> "好好学习".equals(me().optString("mood")), WAIT);
		assertEquals("李小明", me().optString("name"));
		host.until(() -> me().optInt("sex") == 2, WAIT);
		assertEquals(20000101L, me().optLong("birthday"));

		// back on the tab, the info read again (1/1) shows the new name
		profile.findViewById(R.id.main_header_back).performClick();
		host.waitFor(TopActivity.class, WAIT);
		waitForText("李小明");
		SettingInformationNewActivity again = (SettingInformationNewActivity) openProfileAgain();
		assertEquals("2000-01-01", text(again, R.id.setting_birthday_name));
		assertEquals("男", text(again, R.id.setting_gender_name));
	}

	private Activity openProfileAgain() {
		click(top, R.id.setting_school);
		return host.waitFor(SettingInformationNewActivity.class, WAIT);
	}

}
