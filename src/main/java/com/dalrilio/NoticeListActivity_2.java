package com.dalrilio;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class NoticeListActivity_2 extends BaseActivity {
	public static NoticeListActivity_2 noticeListActivity2;

	/** The notice asked to be removed is gone. */
	public void deleteMsg() {
	}
}
