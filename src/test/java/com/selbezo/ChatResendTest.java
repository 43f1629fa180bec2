package com.selbezo;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.contacts.ChatSingleMars;
import com.velnora.cb.business_proto.ClientConnIM;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 聊天 重发: a message the server refuses is marked failed; resent when it may go, it is delivered. */
public class ChatResendTest extends JobTest {

	/** The two become friends in the stand-in server, as an approved request makes them. */
	private void befriend(long one, long other) throws Exception {
		server().users.get(one).getJSONArray("friends").put(other);
		server().users.get(other).getJSONArray("friends").put(one);
	}

	/** The failed-send marks the chat's rows show. */
	private static int failMarks(ChatSingleMars chat) {
		ListView rows = (ListView) chat.findViewById(R.id.show_lv);
		int marks = 0;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View mark = rows.getChildAt(i).findViewById(R.id.chat_fail);
			marks += mark != null && mark.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return marks;
	}

	@Test
	public void aMessageRefusedWhileTheyAreNoFriendsIsMarkedFailedAndResentOnceTheyAreAgain() throws Exception {
		befriend(10001, 10004);
		ChatSingleMars chat = chatWith("张老师", "10004");
		// 张老师 removes 王老师 (1/8, as his app sends it); sharing no group, a message to him is refused
		server().mars(1, 8, 10004, ClientConnIM.RemoveFriendRequest.newBuilder().setUserid(10004).setFriendid(10001).build().toByteArray());
		type(chat, R.id.et_msg, "周五开会");
		click(chat, R.id.send_btn);
		waitForText("业务服务出错");
		host.until(() -> failMarks(chat) == 1, WAIT);

		// resent while still refused, it stays one failed row
		menu("周五开会", "重发");
		settle();
		assertEquals(1, failMarks(chat));
		assertEquals("", offline(10004));

		befriend(10001, 10004);
		menu("周五开会", "重发");
		host.until(() -> offline(10004).equals("1:周五开会"), WAIT);
		host.until(() -> failMarks(chat) == 0, WAIT);
		assertEquals(1, Collections.frequency(AppHost.texts(chat), "周五开会"));
		assertTrue(chat.chatArrayList.get(chat.chatArrayList.size() - 1).getItemid() > 0);
	}
}
