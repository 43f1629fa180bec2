package com.selbezo;

import com.dalrilio.SettingCityActivity;
import com.dalrilio.SettingSchoolActivity;
import com.dalrilio.SettingSchoolClassActivity;
import com.dalrilio.SettingSchoolInformationActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.SettingSchoolNewGradeActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static com.selbezo.SchoolBindingTest.pick;
import static com.selbezo.SchoolBindingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A bound student moves to another class of the school from 我的账户 → 绑定学校. */
public class SchoolChangeTest extends JobTest {

	@Test
	public void aBoundStudentChangesClassAndTheReloadedIdentityShowsIt() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_school);
		SettingSchoolNewActivity bound = host.waitFor(SettingSchoolNewActivity.class, WAIT);
		host.until(() -> "已绑定".equals(text(bound, R.id.bangd_shuom)), WAIT);
		assertEquals("初一 1班", text(bound, R.id.class_num));
		waitForText("实验中学");

		click(bound, R.id.bangd);
		SettingSchoolInformationActivity form = host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		assertEquals("1班", text(form, R.id.setting_class_name));
		// the place picker names the place of the form's id as the client data file does
		host.until(() -> "山东省 日照市".equals(text(form, R.id.setting_city)), WAIT);
		click(form, R.id.city_layout);
		SettingCityActivity city = host.waitFor(SettingCityActivity.class, WAIT);
		pick(host, city, R.id.setting_city_list, "山东省");
		pick(host, city, R.id.setting_city_list, "日照市");
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		assertEquals("山东省日照市", text(form, R.id.setting_city));
		click(form, R.id.setting_school);
		pick(host, host.waitFor(SettingSchoolActivity.class, WAIT), R.id.setting_school_list, "实验中学");
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		click(form, R.id.setting_grade);
		click(host.waitFor(SettingSchoolNewGradeActivity.class, WAIT), R.id.grade7);
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		assertFalse("a new grade needs its class again", form.findViewById(R.id.txt_save).isEnabled());
		click(form, R.id.setting_class);
		pick(host, host.waitFor(SettingSchoolClassActivity.class, WAIT), R.id.setting_school_list, "2班");
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		click(form, R.id.txt_save);

		host.waitFor(SettingSchoolNewActivity.class, WAIT);
		host.until(() -> "待班级教师审核".equals(text(bound, R.id.bangd_shuom)), WAIT);
		assertEquals("初一 2班", text(bound, R.id.class_num));
		assertEquals(1002, server().users.get(10002L).optLong("classid"));
		org.json.JSONArray applies = server().seed.getJSONArray("class_applies");
		assertEquals(1002, applies.getJSONObject(applies.length() - 1).optLong("classid"));
	}
}
