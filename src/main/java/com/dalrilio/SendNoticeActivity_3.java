package com.dalrilio;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class SendNoticeActivity_3 extends BaseActivity {
	public static SendNoticeActivity_3 sendNoticeActivity_2;

	public void sendSuccess() {
	}

	public void failer() {
	}

	/** An attached image was uploaded as resid. */
	public void picResult(String resid) {
	}

	public void setProgressSize(int taskid, long finishsize, long allsize) {
	}
}
