package com.dalrilio.contacts.weixinContactView;

/** A tap on a row of ContactAdapter: its position and the contact's user id. */
public interface ContactItemListener {
	void onItemlistener(int position, int userid);
}
