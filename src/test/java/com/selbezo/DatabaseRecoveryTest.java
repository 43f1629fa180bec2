package com.selbezo;

import com.dalrilio.TopActivity;
import com.renlelin.adapter.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A database the main screen cannot read is made anew, and the messages land in the new one. */
public class DatabaseRecoveryTest extends JobTest {

	@Test
	public void aBrokenDatabaseIsReplacedAndUsed() throws Exception {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("drop table unread_num_tb");
		RecentlyTest.say("数据库坏了吗");
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		waitForText("数据库坏了吗");
		assertEquals("1", RecentlyTest.unread(top, "王老师"));
		assertEquals(1, top.adapter.selectSomeoneUnreadNum(10001));
	}
}
