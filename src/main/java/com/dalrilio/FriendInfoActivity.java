package com.dalrilio;

import android.view.View;

import cn.renlelin.ClsNet;

import com.renlelin.util.CustomProgressDialog;

/**
 * Friend profile of the old client (its 同步互动 invitation), named by Control's handler of ClsNet
 * events, CustomProgressDialog and TopActivity.toolbar. Nothing starts it any more, so the static
 * instance stays null and those calls are skipped.
 */
public class FriendInfoActivity extends BaseActivity {
	public static FriendInfoActivity friendInfoActivity;
	/** The class channel the profile was opened from; null for a friend's profile. */
	public ClsNet.TNConnEventData_SchoolChannelInfo channelInfo;
	/** The 同步互动 invitation button, disabled while an invitation rings. */
	public View info_Interaction;
	public long userid;
	public int app_stauts;
	/** While true the invitation countdown runs; Control clears it when the friend answers. */
	public boolean countingDown;
	public Thread thread;

	public void initValue(ClsNet.TNConnEventData_UserCardInfo info) {
		userid = info.baseinfo.userid;
	}

	/** Counts the invitation down in CustomProgressDialog; at 0 its handler cancels the invitation. */
	public void timeThread() {
		countingDown = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 30; i >= 0 && countingDown; i--) {
						CustomProgressDialog.handler.sendEmptyMessage(i);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
				}
			}
		});
		thread.start();
	}
}
