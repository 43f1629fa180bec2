package com.selbezo;

import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.velnora.cb.business_proto.ClientConnMessage;

import org.junit.Test;

import standin.MessageHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 校长信箱: a student writes to the principal's mailbox of his school (2/105), recalls it (2/109) and reads the answer. */
public class MailboxTest extends JobTest {

	@Test
	public void aStudentWritesToThePrincipalsMailboxAndReadsTheAnswer() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		clickText("校长信箱");
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		type(chat, R.id.et_msg, "食堂饭菜太咸");
		click(chat, R.id.send_btn);
		host.until(() -> server().seed.has("feedback"), WAIT);
		assertEquals("食堂饭菜太咸", server().seed.getJSONArray("feedback").getJSONObject(0).getString("content"));
		menu("食堂饭菜太咸", "撤销");
		waitForText("你撤回了一条消息");
		assertTrue(server().seed.getJSONArray("feedback").getJSONObject(0).getBoolean("recalled"));

		MessageHandlers.deliver(server(), 10002, MessageHandlers.message(server(),
				ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeSchoolFeedBackReply_VALUE, 10001, 10002, "已转告食堂"));
		waitForText("已转告食堂");
	}
}
