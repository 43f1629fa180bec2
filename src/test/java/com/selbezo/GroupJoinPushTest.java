package com.selbezo;

import com.dalrilio.RecentlySystomActivity;
import com.dalrilio.RecentlySystomDetailsActivity;
import com.dalrilio.TopActivity;
import com.velnora.cb.business_proto.ClientConnSchool;

import com.renlelin.bean.NewGroupBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import standin.MainHandlers;

import static org.junit.Assert.assertEquals;

/** 群系统通知 while logged in: a request arrives as a push, another teacher of the class handles it. */
public class GroupJoinPushTest extends JobTest {

	@Test
	public void aPushedRequestIsListedAndShowsWhichTeacherHandledIt() throws Exception {
		server().users.put(10008L, new JSONObject().put("userid", 10008).put("name", "张老师").put("password", "123456").put("identity", 2)
				.put("schoolid", 101).put("identity_status", 2).put("teach", new JSONArray().put(new JSONObject().put("classid", 1001))));
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		MainHandlers.applyToClass(server(), 10003, 1001);
		waitForText("群系统通知");
		assertEquals("1", RecentlyTest.unread(top, "群系统通知"));

		byte[] agree = ClientConnSchool.ApproveStudentApplyRequest.newBuilder().setUserid(10008).setSchoolid(101).setClassid(1001)
				.setStudentid(10003).setIsAgree(true).build().toByteArray();
		server().mars(2, 7, 10008, agree);
		host.until(() -> top.adapter.selectGroupAll(0, new ArrayList<NewGroupBean>()).get(0).getNew_processing() == 10008, WAIT);
		RecentlyTest.row(top, "群系统通知").performClick();
		host.waitFor(RecentlySystomActivity.class, WAIT);
		waitForText("已同意");
		host.front.findViewById(R.id.listview_item).performClick();
		host.waitFor(RecentlySystomDetailsActivity.class, WAIT);
		waitForText("张老师已同意该申请");
	}
}
