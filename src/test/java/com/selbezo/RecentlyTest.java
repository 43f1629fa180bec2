package com.selbezo;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.TopActivity;
import com.velnora.cb.business_proto.ClientConnMessage;

import org.junit.Test;

import standin.MessageHandlers;

import static org.junit.Assert.assertEquals;

/** 消息: offline and pushed messages land in the recent conversations with their unread counts. */
public class RecentlyTest extends JobTest {

	/** 10002 says the text to 10001, through the stand-in's message store. */
	private void say(String text) throws Exception {
		MessageHandlers.deliver(server(), 10001, MessageHandlers.message(server(), ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeFriendChat_VALUE, 10002, 10001, text));
	}

	@Test
	public void anOfflineAndAPushedMessageLandInTheListWithTheirCount() throws Exception {
		say("明天交作业");
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		waitForText("明天交作业");
		assertEquals("1", unread(top, "李同学"));
		assertEquals("fetched and acknowledged", 0, server().seed.getJSONArray("messages").length());
		say("收到了吗");
		waitForText("收到了吗");
		assertEquals("2", unread(top, "李同学"));
	}

	/** The unread count shown on the conversation row of the name, "" when none shows. */
	static String unread(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.sliderLv);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.recently_name);
			TextView count = (TextView) row.findViewById(R.id.recently_unread);
			if (title != null && name.equals(title.getText().toString())) {
				return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
			}
		}
		throw new AssertionError("no row " + name);
	}
}
