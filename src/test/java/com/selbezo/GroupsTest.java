package com.selbezo;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactChannelActivity;
import com.dalrilio.contacts.ContactChannelMemberActivity;
import com.dalrilio.contacts.ContactChannelMemberRemoveActivity;
import com.dalrilio.contacts.ContactSearchChannelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 群聊: my groups in the order the code sorts them (school teachers, class, ordinary), found by
 * name; a group's members; the head teacher removes a student from the class.
 */
public class GroupsTest extends JobTest {

	@Test
	public void theGroupsAreSortedAndTheHeadTeacherRemovesAStudentFromTheClass() throws Exception {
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
		click(remove, R.id.txt_send);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		waitForText("群员移除成功");
		assertFalse(server().users.get(10002L).has("classid"));
		assertEquals("[10001]", server().seed.getJSONArray("groups").getJSONObject(0).getJSONArray("members").toString());
	}
}
