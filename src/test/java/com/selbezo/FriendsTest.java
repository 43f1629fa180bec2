package com.selbezo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.ContactsActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** 通讯录: the friends in A-Z order under the search, new-friends and groups rows, their initials on the index bar; a row opens the friend. */
public class FriendsTest extends JobTest {

	@Test
	public void theFriendsShowUnderTheirInitialAndOpenTheirProfile() throws Exception {
		ContactsActivity contacts = openContacts("10001");
		waitForText("李同学");
		List<String> texts = AppHost.texts(contacts);
		assertEquals(texts.toString(), java.util.Arrays.asList("新的朋友", "群聊", "L", "李同学"),
				texts.subList(texts.indexOf("新的朋友"), texts.indexOf("李同学") + 1));
		// the index bar holds the friends' initials; pressing one shows it over the list
		contacts.findViewById(R.id.letter_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		TextView hint = (TextView) contacts.findViewById(R.id.txt_index);
		assertEquals("L", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		clickText("李同学");
		host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
	}
}
