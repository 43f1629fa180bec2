package com.dalrilio;

import android.widget.BaseAdapter;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class NoticeActivity extends BaseActivity {
	public static NoticeActivity noticeActivity;
	public boolean downloadImage;
	public BaseAdapter myAdapter;

	/** Control.schoolInform_list holds the page; target is the total. */
	public void getNoticeAdapter(long target) {
	}

	/** The full-size image resid was downloaded. */
	public void maxImageNotice(String resid) {
	}

	/** Asks for the notices from page on. */
	public void getSchoolInforms(int page) {
	}
}
