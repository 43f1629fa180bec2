package com.selbezo;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.RecentlySystomActivity;
import com.dalrilio.RecentlySystomDetailsActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.MainHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 群系统通知: students' requests to join the teacher's class are listed and agreed or refused. */
public class GroupJoinTest extends JobTest {

	@Test
	public void aTeacherAgreesToOneRequestInTheListAndRefusesAnotherInItsDetails() throws Exception {
		// 孙同学 entered the class (2/3) and waits for its teacher
		server().users.put(10009L, new JSONObject().put("userid", 10009).put("name", "孙同学").put("password", "123456").put("identity", 1)
				.put("schoolid", 101).put("classid", 1001).put("grade", 7).put("identity_status", 1));
		MainHandlers.applyToClass(server(), 10003, 1001);
		MainHandlers.applyToClass(server(), 10009, 1001);
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		waitForText("群系统通知");
		assertEquals("2", RecentlyTest.unread(top, "群系统通知"));

		RecentlyTest.row(top, "群系统通知").performClick();
		RecentlySystomActivity list = host.waitFor(RecentlySystomActivity.class, WAIT);
		assertEquals("", RecentlyTest.unread(top, "群系统通知"));
		request(list, "赵同学").findViewById(R.id.listview_item_left).performClick();
		waitForText("处理成功");
		host.until(() -> "已同意".equals(((TextView) request(list, "赵同学").findViewById(R.id.listview_item_add)).getText().toString()), WAIT);
		assertEquals(1001, server().users.get(10003L).optLong("classid"));

		request(list, "孙同学").findViewById(R.id.listview_item).performClick();
		RecentlySystomDetailsActivity details = host.waitFor(RecentlySystomDetailsActivity.class, WAIT);
		assertTrue(AppHost.describe(details), AppHost.texts(details).contains("申请加入群  初一 1班群"));
		click(details, R.id.systom_details_reject);
		waitForText("王老师已拒绝该申请");
		details.finish();
		list.finish();
		RecentlyTest.row(host.waitFor(TopActivity.class, WAIT), "群系统通知").performClick();
		RecentlySystomActivity again = host.waitFor(RecentlySystomActivity.class, WAIT);
		assertEquals("已拒绝", ((TextView) request(again, "孙同学").findViewById(R.id.listview_item_add)).getText().toString());

		// the refused student's school identity says so
		logOut();
		logIn("10009", "123456");
		TopActivity student = host.waitFor(TopActivity.class, WAIT);
		click(student, R.id.main_me);
		click(student, R.id.information_school);
		SettingSchoolNewActivity bound = host.waitFor(SettingSchoolNewActivity.class, WAIT);
		host.until(() -> "被班级教师拒绝".equals(SchoolBindingTest.text(bound, R.id.bangd_shuom)), WAIT);
	}

	/** The request row of the student in the list. */
	private static View request(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.sliderLv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.listview_item_name);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no request of " + name);
	}
}
