package com.dalrilio;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class AddFriendlAddActivity extends BaseActivity {
	public static AddFriendlAddActivity addFriendlAddActivity;

	/** The search result is in Control.dataUserBaseInfo_list; count is the number found. */
	public void searUserList(long count) {
	}
}
