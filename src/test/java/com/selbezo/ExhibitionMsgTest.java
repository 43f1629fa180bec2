package com.selbezo;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.TopActivity;
import com.dalrilio.exhibition.ExhibitionMsgListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 师生展评 invitations: one the organisers left while the student was away is listed at login, kept in the local database and deleted by swipe. */
public class ExhibitionMsgTest extends JobTest {

	@Test
	public void anInvitationKeptOfflineIsListedAtLoginAndDeleted() throws Exception {
		startApp();
		logIn("10006", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		waitForText("请评审《校园科技节》");
		assertEquals("1", RecentlyTest.unread(top, "师生展评"));

		RecentlyTest.row(top, "师生展评").performClick();
		ExhibitionMsgListActivity invitations = host.waitFor(ExhibitionMsgListActivity.class, WAIT);
		waitForText("请评审《校园科技节》");
		ListView list = (ListView) invitations.findViewById(R.id.sliderLv);
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.holder).performClick();
		host.until(() -> !AppHost.texts(invitations).contains("请评审《校园科技节》"), WAIT);
		assertEquals(0, top.adapter.selectExhibitMsgCount());
	}
}
