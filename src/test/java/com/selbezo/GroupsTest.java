package com.selbezo;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactChannelActivity;
import com.dalrilio.contacts.ContactChannelMemberActivity;
import com.dalrilio.contacts.ContactChannelMemberRemoveActivity;
import com.dalrilio.contacts.ContactSearchChannelActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 群聊: my groups in the order the code sorts them (school teachers, class, ordinary), found by
 * name; a group's members; the head teacher removes a student (2/8) and a teacher (2/16) from the class.
 */
public class GroupsTest extends JobTest {

	@Test
	public void theGroupsAreSortedAndTheHeadTeacherRemovesAStudentAndATeacherFromTheClass() throws Exception {
		// 张主任 teaches the class too and is in its group
		server().users.get(10005L).put("teach", new JSONArray().put(new JSONObject().put("classid", 1001)));
		server().seed.getJSONArray("groups").getJSONObject(0).getJSONArray("members").put(10005);
		openContacts("10001");
		clickText("群聊");
		ContactChannelActivity groups = host.waitFor(ContactChannelActivity.class, WAIT);
		waitForText("兴趣小组");
		List<String> texts = AppHost.texts(groups);
		assertEquals(texts.toString(), Arrays.asList("全校教师群", "初一 1班群", "兴趣小组"),
				texts.subList(texts.indexOf("全校教师群"), texts.indexOf("兴趣小组") + 1));

		click(groups, R.id.ly_search);
		ContactSearchChannelActivity byName = host.waitFor(ContactSearchChannelActivity.class, WAIT);
		type(byName, R.id.setting_school_edit, "兴趣");
		click(byName, R.id.search_search);
		waitForText("兴趣小组");
		assertFalse(AppHost.texts(byName).contains("全校教师群"));
		byName.finish();
		host.waitFor(ContactChannelActivity.class, WAIT);

		clickText("初一 1班群");
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		click(chat, R.id.main_header_function);
		ContactChannelMemberActivity members = host.waitFor(ContactChannelMemberActivity.class, WAIT);
		waitForText("李同学");
		clickText("删除");
		ContactChannelMemberRemoveActivity remove = host.waitFor(ContactChannelMemberRemoveActivity.class, WAIT);
		click(remove, R.id.txt_send);
		waitForText("请选中群成员");
		clickText("李同学");
		clickText("张主任");
		click(remove, R.id.txt_send);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		// both removed, the members are read again
		host.waitFor(ContactChannelMemberActivity.class, WAIT);
		host.until(() -> !AppHost.texts(members).contains("李同学") && !AppHost.texts(members).contains("张主任"), WAIT);
		assertFalse(server().users.get(10002L).has("classid"));
		assertEquals("[]", server().users.get(10005L).getJSONArray("teach").toString());
		assertEquals("[10001]", server().seed.getJSONArray("groups").getJSONObject(0).getJSONArray("members").toString());
	}
}
