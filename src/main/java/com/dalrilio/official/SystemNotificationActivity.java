package com.dalrilio.official;

import android.widget.BaseAdapter;

import com.dalrilio.BaseActivity;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class SystemNotificationActivity extends BaseActivity {
	public static SystemNotificationActivity systemNotificationActivity;
	public BaseAdapter adapter;
}
