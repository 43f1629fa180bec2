package com.dalrilio;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class NoticeListActivity extends BaseActivity {
	public static NoticeListActivity noticeListActivity;
}
