package com.selbezo;

import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.velnora.cb.business_proto.ClientConnMessage;

import org.json.JSONObject;
import org.junit.Test;

import standin.MessageHandlers;


/** A video sent in a chat plays in the class-lesson player from the resource the sender uploaded. */
public class ChatVideoTest extends VideoJobs {

	@Test
	public void aVideoFileInAChatPlaysFromItsResource() throws Exception {
		// 10001 has uploaded the video and sends it to 10002
		String resid = server().store("班会.mp4", "stand-in video".getBytes("UTF-8"));
		String file = new JSONObject().put("resid", resid).put("filesize", "2048").put("filename", "班会.mp4").toString();
		MessageHandlers.deliver(server(), 10002, MessageHandlers.message(server(),
				ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeFriendChat_VALUE, 10001, 10002, file));
		TopActivity top = logInAs("10002");
		click(top, R.id.main_information);
		host.until(() -> AppHost.texts(top).contains("王老师"), WAIT);
		RecentlyTest.row(top, "王老师").performClick();
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		tapText(chat, "班会.mp4");
		ClassLessonExoMediaPlayerActivity player = host.waitFor(ClassLessonExoMediaPlayerActivity.class, WAIT);
		assertPlays(player, resid);
	}
}
