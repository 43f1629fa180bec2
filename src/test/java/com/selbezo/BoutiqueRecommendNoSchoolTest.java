package com.selbezo;

import android.view.View;

import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 校园 and 发现 for a student with no school: the class entries give way to binding one. */
public class BoutiqueRecommendNoSchoolTest extends JobTest {

	@Test
	public void aStudentWithoutASchoolIsSentToBindOne() throws Exception {
		server().users.put(10009L, new JSONObject().put("userid", 10009).put("name", "孙同学").put("password", "123456").put("identity", 1)
				.put("grade", 7).put("cityid", 1));
		startApp();
		logIn("10009", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> top.findViewById(R.id.no_class).getVisibility() == View.VISIBLE, WAIT);
		assertEquals(View.GONE, top.findViewById(R.id.school_function).getVisibility());
		click(top, R.id.no_class);
		host.waitFor(SettingSchoolNewActivity.class, WAIT).finish();
		host.waitFor(TopActivity.class, WAIT);

		click(top, R.id.main_found);
		FoundTest.panel(top).findViewById(R.id.found_class_space).performClick();
		waitForText("您尚未加入班级");
	}
}
