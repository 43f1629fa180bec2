package com.selbezo;

import android.content.Intent;

import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.assignment.AssignmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import standin.MainHandlers;

import static com.selbezo.BoutiqueRecommendTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** 班级作业: the counts the home screen hands on, each cleared (1/109) when its entry is opened. */
public class ClassHomeWorkHubTest extends JobTest {

	private int counter(String kind) throws Exception {
		JSONArray all = server().seed.getJSONArray("counters");
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (row.getLong("userid") == 10002L) {
				return row.optInt(kind);
			}
		}
		return 0;
	}

	@Test
	public void theHubShowsTheHomeworkAndTestCountsAndOpeningEachEntryClearsItsCount() throws Exception {
		MainHandlers.count(server(), 10002, 2);
		MainHandlers.count(server(), 10002, 2);
		MainHandlers.count(server(), 10002, 3);
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> "3".equals(text(top, R.id.main_zuoye_num)), WAIT);
		click(top, R.id.main_zuoye);
		ClassHomeWorkActivity hub = host.waitFor(ClassHomeWorkActivity.class, WAIT);
		assertEquals("2", text(hub, R.id.zuoye_num));
		assertEquals("1", text(hub, R.id.suiyang_num));

		click(hub, R.id.class_homework_zuoye);
		AssignmentActivity work = host.waitFor(AssignmentActivity.class, WAIT);
		work.finish();
		host.waitFor(ClassHomeWorkActivity.class, WAIT);
		// the closed screen no longer hears the home key
		for (ShadowApplication.Wrapper receiver : shadowOf(hub.getApplication()).getRegisteredReceivers()) {
			assertNotSame(work.mHomeKeyEventReceiver, receiver.broadcastReceiver);
		}
		host.until(() -> counter("homework") == 0, WAIT);
		assertEquals("", text(hub, R.id.zuoye_num));
		assertEquals("1", text(top, R.id.main_zuoye_num));
		assertEquals(1, counter("seatwork"));

		click(hub, R.id.class_homework_suitang);
		host.waitFor(ChurchWorkActivity.class, WAIT);
		host.until(() -> counter("seatwork") == 0, WAIT);
		assertEquals("", text(hub, R.id.suiyang_num));
		assertEquals("", text(top, R.id.main_zuoye_num));

		// opened again with no one logged in, it hands over to the start
		logOut();
		host.start(new Intent(hub, ClassHomeWorkActivity.class));
		host.waitFor(LoadingActivity.class, WAIT);
	}
}
