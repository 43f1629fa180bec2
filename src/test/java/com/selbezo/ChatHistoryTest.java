package com.selbezo;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.velnora.cb.business_proto.ClientConnIM;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 聊天 history: the newest ten messages from the local database, ten older ones on each pull. */
public class ChatHistoryTest extends JobTest {

	@Test
	public void theChatShowsTheNewestTenAndAPullBringsTheOlderOnes() throws Exception {
		for (int i = 1; i <= 12; i++) {
			server().mars(1, 13, 10002, ClientConnIM.SendFriendChatRequest.newBuilder().setUserid(10002).setFriendid(10001)
					.setContent("第" + i + "条").setContentTypeValue(1).build().toByteArray());
		}
		openContacts("10001");
		clickText("李同学");
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
		click(profile, R.id.btn_send);
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		assertEquals(10, chat.chatArrayList.size());
		assertEquals("第3条", chat.chatArrayList.get(0).getChatcontent());
		assertEquals("第12条", chat.chatArrayList.get(9).getChatcontent());

		chat.onRefresh();
		host.until(() -> chat.chatArrayList.size() == 12, WAIT);
		assertEquals("第1条", chat.chatArrayList.get(0).getChatcontent());
	}
}
