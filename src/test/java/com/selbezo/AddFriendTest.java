package com.selbezo;

import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ContactAddFriendActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.ContactNewFriendActivity;
import com.dalrilio.contacts.ContactVerificationFriendActivity;
import com.dalrilio.contacts.ContactsActivity;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 添加好友: 李同学 finds 张老师, sends a request with a greeting; 张老师 sees it under 新的朋友 and
 * approves it; then each is in the other's contacts and 李同学 gets the reply.
 */
public class AddFriendTest extends JobTest {

	@Test
	public void aRequestWithAGreetingIsApprovedAndBothAreFriends() throws Exception {
		ContactAddFriendActivity search = openUserSearch("10002");
		type(search, R.id.setting_school_edit, "张");
		click(search, R.id.search_search);
		clickText("张老师(10004)");
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10004");
		click(profile, R.id.btn_addFriend);
		ContactVerificationFriendActivity verify = host.waitFor(ContactVerificationFriendActivity.class, WAIT);
		type(verify, R.id.et_vrInfo, "");
		click(verify, R.id.txt_send);
		waitForText("给一些验证信息吧");
		type(verify, R.id.et_vrInfo, "我是李同学");
		click(verify, R.id.txt_send);
		waitForText("请求已发出，等待对方同意……");
		logOut();

		openContacts("10004");
		clickText("新的朋友");
		ContactNewFriendActivity applies = host.waitFor(ContactNewFriendActivity.class, WAIT);
		waitForText("我是李同学");
		clickText("同意");
		waitForText("添加好友成功");
		JSONArray friends = server().users.get(10004L).getJSONArray("friends");
		assertEquals(friends.toString(), 10002L, friends.getLong(0));
		applies.finish();
		host.waitFor(ContactsActivity.class, WAIT);
		waitForText("李同学");
		logOut();

		// the reply came while 李同学 was away: it waits offline and shows in 消息 after the login
		openContacts("10002");
		waitForText("张老师");
		host.front.finish();
		host.waitFor(TopActivity.class, WAIT);
		waitForText("张老师同意了你的好友请求");
	}
}
