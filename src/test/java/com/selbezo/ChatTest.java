package com.selbezo;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.velnora.cb.business_proto.ClientConnIM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 聊天: two accounts talk one to one; a group; the principal's mailbox. */
public class ChatTest extends JobTest {

	/** Opens the chat with the friend from the contacts, as 10001. */
	private ChatSingleMars chatWith(String friend) throws Exception {
		openContacts("10001");
		clickText(friend);
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
		click(profile, R.id.btn_send);
		return host.waitFor(ChatSingleMars.class, WAIT);
	}

	/** 李同学 (10002) sends the text to 10001 as his app does. */
	private void liSays(String text) throws Exception {
		server().mars(1, 13, 10002, ClientConnIM.SendFriendChatRequest.newBuilder().setUserid(10002).setFriendid(10001)
				.setContent(text).setContentTypeValue(1).build().toByteArray());
	}

	/** The messages kept offline for the user, as "content type:content". */
	private String offline(long userid) throws Exception {
		StringBuilder kept = new StringBuilder();
		JSONArray messages = server().seed.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			if (message.getLong("to") == userid) {
				kept.append(message.getInt("content_type")).append(':').append(message.getString("content")).append(' ');
			}
		}
		return kept.toString().trim();
	}

	/** Long-presses the message's text and picks the menu's entry. */
	private void menu(String message, String entry) throws Exception {
		waitForText(message);
		View view = find(host.front.getWindow().getDecorView(), message);
		view.performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (entry.equals(((TextView) row.findViewById(R.id.school_dialog_text)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no " + entry);
	}

	@Test
	public void oneToOneTheFriendsOfflineAndPushedMessagesShowAndMineReachHimAndAreCopiedDeletedAndRecalled() throws Exception {
		liSays("老师好");
		ChatSingleMars chat = chatWith("李同学");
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
	}
}
