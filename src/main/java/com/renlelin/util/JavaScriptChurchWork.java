package com.renlelin.util;

import android.webkit.JavascriptInterface;

import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassroomTask_3Activity;

/**
 * Bridge "javaScriptChurchWork" of the class test pages in ChurchWorkWebActivity.
 */
public class JavaScriptChurchWork {

	/** The answer page hands its answers "qid:answer~..." (asked for by its getstrid()). */
	@JavascriptInterface
	public void submitAnswers(final String answers) {
		final ChurchWorkWebActivity activity = ChurchWorkWebActivity.churchWorkWebActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.submitAnswers(answers);
				}
			});
		}
	}

	/** The pick page hands the chosen question ids "12,15,18" to the class test being written. */
	@JavascriptInterface
	public void chooseQuestions(String questionIds) {
		if (ClassroomTask_3Activity.classroomTask3Activity != null) {
			ClassroomTask_3Activity.classroomTask3Activity.homework_new = questionIds;
		}
		final ChurchWorkWebActivity activity = ChurchWorkWebActivity.churchWorkWebActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}
}
