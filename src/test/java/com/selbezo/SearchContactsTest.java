package com.selbezo;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactSearchResultActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 搜索: friends by name, my groups by name and the groups with a member of that name (1/32). */
public class SearchContactsTest extends JobTest {

	@Test
	public void aNameFindsTheFriendAndTheGroupsHeIsIn() throws Exception {
		openContacts("10001");
		clickText("搜索");
		ContactSearchResultActivity search = host.waitFor(ContactSearchResultActivity.class, WAIT);
		type(search, R.id.setting_school_edit, "无此人");
		click(search, R.id.search_search);
		waitForText("没有找到相关结果");
		type(search, R.id.setting_school_edit, "李");
		click(search, R.id.search_search);
		waitForText("兴趣小组\n包含：李同学");
		clickText("李同学");
		assertEquals("李同学", ((android.widget.TextView) host.waitFor(ChatSingleMars.class, WAIT).findViewById(R.id.main_header_name)).getText().toString());
	}
}
