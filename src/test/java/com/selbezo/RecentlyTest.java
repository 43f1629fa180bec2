package com.selbezo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.renlelin.util.OverallSituation;
import com.velnora.cb.business_proto.ClientConnMessage;

import org.junit.Test;

import standin.MessageHandlers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 消息: offline and pushed messages land in the recent conversations with their unread counts. */
public class RecentlyTest extends JobTest {

	/** 10001 says the text to 10002, through the stand-in's message store. */
	static void say(String text) throws Exception {
		MessageHandlers.deliver(StandInServer.get(), 10002, MessageHandlers.message(StandInServer.get(), ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeFriendChat_VALUE, 10001, 10002, text));
	}

	@Test
	public void anOfflineAndAPushedMessageLandInTheListWithTheirCount() throws Exception {
		say("明天交作业");
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		waitForText("明天交作业");
		assertEquals("1", unread(top, "王老师"));
		assertEquals("fetched and acknowledged", "", offline(10002));
		say("收到了吗");
		waitForText("收到了吗");
		assertEquals("2", unread(top, "王老师"));
		MessageHandlers.deliver(server(), 10002, MessageHandlers.message(server(),
				ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeFriendChatSync_VALUE, 10002, 10001, "我在电脑上回了"));
		waitForText("我在电脑上回了");
		assertEquals("what I said elsewhere is no unread message", "2", unread(top, "王老师"));

		row(top, "王老师").performClick();
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		assertEquals(10001L, chat.getIntent().getLongExtra("userid", 0));
		chat.finish();
		host.waitFor(TopActivity.class, WAIT);
		assertEquals("", unread(top, "王老师"));
	}

	/** The conversation row of the name in the 消息 list. */
	static View row(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.sliderLv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.recently_name);
			if (title != null && name.equals(title.getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.recently_item);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The unread count shown on the conversation row of the name, "" when none shows. */
	static String unread(Activity screen, String name) {
		TextView count = (TextView) row(screen, name).findViewById(R.id.recently_unread);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}
}
