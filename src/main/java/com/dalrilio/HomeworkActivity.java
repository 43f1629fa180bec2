package com.dalrilio;

/**
 * Screen of the old client, named only by Control's handler of its ClsNet events. Nothing starts
 * it any more, so the static instance stays null and those calls are skipped.
 */
public class HomeworkActivity extends BaseActivity {
	public static HomeworkActivity homeworkActivity;

	/** The questions arrived in Control.questionInfos. */
	public void getQuestionInfos() {
	}

	/** The test countdown started. */
	public void setTimer() {
	}
}
