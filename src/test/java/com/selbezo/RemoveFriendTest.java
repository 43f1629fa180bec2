package com.selbezo;

import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.ContactsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 删除好友: from the friend's profile, after the confirmation; both lose each other. */
public class RemoveFriendTest extends JobTest {

	@Test
	public void aConfirmedRemovalTakesTheFriendOffBothLists() throws Exception {
		ContactsActivity contacts = openContacts("10001");
		clickText("李同学");
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
		click(profile, R.id.btn_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		waitForText("好友已移除");
		host.waitFor(ContactsActivity.class, WAIT);
		host.until(() -> !AppHost.texts(contacts).contains("李同学"), WAIT);
		assertEquals("[]", server().users.get(10001L).getJSONArray("friends").toString());
		assertEquals("[]", server().users.get(10002L).getJSONArray("friends").toString());
		assertFalse(AppHost.texts(contacts).contains("L"));
	}
}
