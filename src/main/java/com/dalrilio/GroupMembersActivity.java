package com.dalrilio;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class GroupMembersActivity extends BaseActivity {
	public static GroupMembersActivity groupMembersActivity;

	/** Control.myFriendInfos_list changed. */
	public void setChecks() {
	}
}
