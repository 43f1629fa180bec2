package com.selbezo;

import android.widget.TextView;

import com.dalrilio.contacts.ContactChannelMemberActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;

import org.junit.Test;

/** A group member's profile (1/3) shows his school, read by the school id (2/11). */
public class MemberProfileTest extends JobTest {

	@Test
	public void aMembersProfileShowsHisSchool() throws Exception {
		click(groupChat("初一 1班群"), R.id.main_header_function);
		host.waitFor(ContactChannelMemberActivity.class, WAIT);
		clickText("李同学");
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
		TextView school = (TextView) profile.findViewById(R.id.txt_value_school);
		host.until(() -> "实验中学".equals(school.getText().toString()), WAIT);
	}
}
