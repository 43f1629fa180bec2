package com.selbezo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalrilio.contacts.ChatSingleMars;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** 聊天 表情: faces picked in a class group's chat reach its members; the sender recalls the message (1/26). */
public class ChatEmojiTest extends JobTest {

	@Test
	public void facesSentToAGroupReachItsMembersAndAreRecalled() throws Exception {
		ChatSingleMars chat = groupChat("初一 1班群");
		focus(chat, chat.findViewById(R.id.et_msg));
		click(chat, R.id.expression);
		ViewGroup pages = (ViewGroup) chat.findViewById(R.id.vp_contains);
		GridView[] page = new GridView[1];
		host.until(() -> {
			for (int i = 0; page[0] == null && i < pages.getChildCount(); i++) {
				page[0] = pages.getChildAt(i) instanceof GridView ? (GridView) pages.getChildAt(i) : null;
			}
			return page[0] != null;
		}, WAIT);
		GridView faces = page[0];
		for (int i = 0; i < 15; i++) {
			faces.performItemClick(null, 0, 0);
		}
		String picked = chat.msg_et.getText().toString();
		// at most 14 faces in one message
		faces.performItemClick(null, 0, 0);
		waitForText("表情数量已达上限");
		assertTrue(picked, picked.startsWith("[emot:") && picked.equals(chat.msg_et.getText().toString()));

		click(chat, R.id.send_btn);
		host.until(() -> offline(10002).equals("1:" + picked), WAIT);
		menu(picked, "撤销");
		waitForText("你撤回了一条消息");
		assertTrue(offline(10002), offline(10002).matches("1:.* 6:\\d+"));
		View sent = find(chat.getWindow().getDecorView(), picked);
		assertTrue(sent == null);
	}
}
