package com.selbezo;

import com.dalrilio.contacts.ChatSingleMars;
import com.velnora.cb.business_proto.ClientConnIM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 群聊: a class group's message reaches its other members; theirs shows while the chat is open. */
public class GroupChatTest extends JobTest {

	/** The user's offline message of the content, or null. */
	private JSONObject offline(long userid, String content) throws Exception {
		JSONArray messages = server().seed.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getLong("to") == userid && messages.getJSONObject(i).getString("content").equals(content)) {
				return messages.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void aGroupMessageReachesTheOtherMembersAndTheirsShowsWhileTheChatIsOpen() throws Exception {
		ChatSingleMars chat = groupChat("初一 1班群");
		type(chat, R.id.et_msg, "今天开班会");
		click(chat, R.id.send_btn);
		host.until(() -> offline(10002, "今天开班会") != null, WAIT);
		assertEquals(5001, offline(10002, "今天开班会").getLong("send_to"));

		server().mars(1, 25, 10002, ClientConnIM.SendGroupChatRequest.newBuilder().setUserid(10002).setGroupid(5001)
				.setContent("收到").setContentTypeValue(1).build().toByteArray());
		waitForText("收到");
	}
}
