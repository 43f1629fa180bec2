package com.selbezo;

import android.support.v7.widget.RecyclerView;

import com.dalrilio.contacts.ContactAddFriendActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 添加好友 search (1/29): 15 users a page; 查看更多 at the list's end loads the next page under them. */
public class UserSearchPagesTest extends JobTest {

	@Test
	public void theSecondPageOfUsersLoadsUnderTheFirst() throws Exception {
		ContactAddFriendActivity search = openUserSearch("10001");
		click(search, R.id.search_search);
		waitForText("没有找到相关结果");

		type(search, R.id.setting_school_edit, "钱");
		click(search, R.id.search_search);
		waitForText("钱01(10101)");
		RecyclerView users = (RecyclerView) search.findViewById(R.id.recyclerview);
		// 15 users and the 查看更多 row
		assertEquals(16, users.getAdapter().getItemCount());
		users.scrollToPosition(15);
		clickText("查看更多");
		host.until(() -> users.getAdapter().getItemCount() > 16, WAIT);
		users.scrollToPosition(16);
		waitForText("钱17(10117)");
		java.util.List<String> texts = AppHost.texts(search);
		assertTrue(texts.toString(), texts.contains("钱16(10116)") && texts.indexOf("钱16(10116)") < texts.indexOf("钱17(10117)"));
		users.scrollToPosition(0);
		waitForText("钱01(10101)");
		assertFalse(AppHost.texts(search).contains("没有找到相关结果"));
	}
}
