package com.selbezo;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.LoginSchoolActivity;
import com.dalrilio.SettingCityActivity;
import com.dalrilio.SettingSchoolActivity;
import com.dalrilio.SettingSchoolClassActivity;
import com.dalrilio.SettingSchoolInformationActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.SettingSchoolNewGradeActivity;
import com.dalrilio.TopActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A first login without school data: province, city and district, school, grade and class, saved. */
public class SchoolBindingTest extends JobTest {

	/** Waits until the list shows the row, then taps it. */
	static void pick(AppHost host, Activity screen, int listId, String row) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		int[] at = {-1};
		host.until(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				TextView item = (TextView) adapter.getView(i, null, list).findViewById(R.id.city_item_name);
				if (row.equals(item.getText().toString())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		}, WAIT);
		list.performItemClick(null, at[0], at[0]);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aStudentPicksDistrictSchoolGradeAndClassAndEndsOnTheMainScreen() throws Exception {
		startApp();
		logIn("10003", "123456");
		click(host.waitFor(LoginSchoolActivity.class, WAIT), R.id.school_but);
		SettingSchoolInformationActivity form = host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		click(form, R.id.setting_school);
		waitForText("请先选择地区");

		click(form, R.id.city_layout);
		SettingCityActivity city = host.waitFor(SettingCityActivity.class, WAIT);
		pick(host, city, R.id.setting_city_list, "江苏省");
		pick(host, city, R.id.setting_city_list, "苏州市");
		pick(host, city, R.id.setting_city_list, "姑苏区");
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		assertEquals("江苏省苏州市姑苏区", text(form, R.id.setting_city));

		click(form, R.id.setting_school);
		pick(host, host.waitFor(SettingSchoolActivity.class, WAIT), R.id.setting_school_list, "姑苏中学");
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		click(form, R.id.setting_grade);
		click(host.waitFor(SettingSchoolNewGradeActivity.class, WAIT), R.id.grade7);
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		click(form, R.id.setting_class);
		pick(host, host.waitFor(SettingSchoolClassActivity.class, WAIT), R.id.setting_school_list, "3班");
		host.waitFor(SettingSchoolInformationActivity.class, WAIT);
		assertEquals("姑苏中学", text(form, R.id.setting_school_name));
		assertEquals("初一", text(form, R.id.setting_grade_name));
		assertEquals("3班", text(form, R.id.setting_class_name));

		click(form, R.id.txt_save);
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		JSONObject me = server().users.get(10003L);
		assertEquals(21, me.optInt("cityid"));
		assertEquals(3001, me.optLong("classid"));
		assertEquals(103, me.optLong("schoolid"));
		// the login's answer to the saved info brings the main screen to the front again, not a second one
		settle();
		assertEquals(1, host.shown.stream().filter(screen -> screen instanceof TopActivity).count());
		assertEquals(top, host.front);

		// the school identity read again shows the class, waiting for its teacher
		click(top, R.id.main_me);
		click(top, R.id.information_school);
		SettingSchoolNewActivity bound = host.waitFor(SettingSchoolNewActivity.class, WAIT);
		host.until(() -> "待班级教师审核".equals(text(bound, R.id.bangd_shuom)), WAIT);
		assertEquals("初一 3班", text(bound, R.id.class_num));
	}
}
