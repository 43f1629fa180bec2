package com.dalrilio;

import android.widget.BaseAdapter;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class AddFriendlMessageActivity extends BaseActivity {
	public static AddFriendlMessageActivity addFriendlMessageActivity;
	/** Lists Control.applyBeans. */
	public BaseAdapter friendAdapter;
}
