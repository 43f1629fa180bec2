package com.selbezo;

import android.content.ClipboardManager;
import android.content.Context;

import com.dalrilio.contacts.ChatSingleMars;
import com.velnora.cb.business_proto.ClientConnIM;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 聊天: two accounts talk one to one; a group; the principal's mailbox. */
public class ChatTest extends JobTest {

	/** 李同学 (10002) sends the text to 10001 as his app does. */
	private void liSays(String text) throws Exception {
		server().mars(1, 13, 10002, ClientConnIM.SendFriendChatRequest.newBuilder().setUserid(10002).setFriendid(10001)
				.setContent(text).setContentTypeValue(1).build().toByteArray());
	}

	@Test
	public void oneToOneTheFriendsOfflineAndPushedMessagesShowAndMineReachHimAndAreCopiedDeletedAndRecalled() throws Exception {
		liSays("老师好");
		ChatSingleMars chat = chatWith("李同学", "10002");
		waitForText("老师好");
		click(chat, R.id.send_btn);
		waitForText("请输入内容");
		type(chat, R.id.et_msg, "明天交作业");
		click(chat, R.id.send_btn);
		host.until(() -> offline(10002).equals("1:明天交作业"), WAIT);

		liSays("好的老师");
		waitForText("好的老师");

		menu("好的老师", "复制");
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("好的老师", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu("老师好", "删除");
		host.until(() -> !AppHost.texts(chat).contains("老师好"), WAIT);

		menu("明天交作业", "撤销");
		waitForText("你撤回了一条消息");
		assertTrue(offline(10002), offline(10002).matches("1:明天交作业 6:\\d+"));
		assertTrue(!AppHost.texts(chat).contains("明天交作业"));
		// pulled down for older messages, the recalled one stays recalled
		chat.onRefresh();
		settle();
		assertTrue(!AppHost.texts(chat).contains("明天交作业"));

		// 李同学 was not logged in: the message and its recall come to him in one batch at his login
		logOut();
		openContacts("10002");
		clickText("王老师");
		click(host.waitFor(com.dalrilio.contacts.ContactFriendInfoActivity.class, WAIT), R.id.btn_send);
		host.waitFor(ChatSingleMars.class, WAIT);
		waitForText("对方撤回了一条消息");
		assertTrue(!AppHost.texts(host.front).contains("明天交作业"));

		// two messages sent before the first reply: each reply marks its own row sent, under its own id
		ChatSingleMars li = (ChatSingleMars) host.front;
		type(li, R.id.et_msg, "收到");
		click(li, R.id.send_btn);
		type(li, R.id.et_msg, "谢谢老师");
		click(li, R.id.send_btn);
		host.until(() -> li.newAddChatList.size() == 2, WAIT);
		int rows = li.chatArrayList.size();
		assertEquals(0, li.chatArrayList.get(rows - 2).getSuccess());
		assertEquals(0, li.chatArrayList.get(rows - 1).getSuccess());
		assertTrue(li.chatArrayList.get(rows - 2).getItemid() > 0 && li.chatArrayList.get(rows - 1).getItemid() > 0);
	}
}
