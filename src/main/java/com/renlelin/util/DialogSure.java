package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.LibrtcActivity;
import com.dalrilio.PlayvideoActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerActivity;
import com.renlelin.control.Control;

import cn.renlelin.ClsNet;

/**
 * The app's confirm dialog. sige says what it is for: 2 a friend's interaction invitation
 * (accept or refuse), 3 ends the video call, 5 logged in elsewhere (leaves to the login), 21
 * submits the class test answers, 100 leaves the quiz round; the other codes (1, 4, 14, 22, 41)
 * only inform.
 */
public class DialogSure extends BaseDialog {
	/** The dialog shown last. */
	public static DialogSure dialogSure;
	public int sige;
	private String msg;
	private String note;

	public DialogSure(Context context, int theme, String msg, int sige) {
		this(context, theme, msg, "", sige);
	}

	public DialogSure(Context context, int theme, String msg, String note, int sige) {
		super(context, theme);
		this.msg = msg;
		this.note = note;
		this.sige = sige;
		dialogSure = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPrompt(msg, note, sige == 2 || sige == 3 || sige == 21 || sige == 100);
	}

	@Override
	public void onClick(View view) {
		boolean ok = view.getId() == android.R.id.button1;
		close();
		switch (sige) {
		case 2:
			answerInvitation(ok);
			break;
		case 3:
			if (ok && LibrtcActivity.librtcActivity != null) {
				LibrtcActivity.librtcActivity.finish();
			}
			break;
		case 5:
			Control.getSingleton().getClose();
			break;
		case 21:
			if (ok && ChurchWorkWebActivity.churchWorkWebActivity != null) {
				ChurchWorkWebActivity.churchWorkWebActivity.getAnswers();
			}
			break;
		case 100:
			if (ok && AnswerActivity.answerActivity != null) {
				AnswerActivity.answerActivity.setFinish();
			}
			break;
		}
	}

	/** Stops the ring and answers the invitation; a refusal frees the user and notes the caller as missed. */
	private void answerInvitation(boolean agree) {
		Control control = Control.getSingleton();
		control.mMediaPlayer.stop();
		control.mMediaPlayer.reset();
		if (TopActivity.topActivity != null) {
			TopActivity.topActivity.cancel();
		}
		getContext().stopService(new Intent(getContext(), ScreenService.class));
		control.lnet.NConnReplyEboardInvitation(control.m_handle, control.jid, 0, agree, control.jos);
		if (!agree) {
			control.lnet.NConnSetMyAppStatus(control.m_handle, 0);
			control.stringBuffer.append(control.jname + ",");
		}
	}

	/** The recorded course asked for is granted: it plays. */
	public void recordCourse() {
		close();
		ClsNet.RecordCourseInfo2 info = Control.getSingleton().lnet.recordCourseInfo2;
		if (info != null) {
			Intent intent = new Intent(getContext(), PlayvideoActivity.class);
			intent.putExtra("sign", 0);
			intent.putExtra("video_file_resid", info.video_file_resid);
			intent.putExtra("courseid", info.courseid);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	public void close() {
		dismiss();
		if (dialogSure == this) {
			dialogSure = null;
		}
		if (OverallSituation.dialogSure == this) {
			OverallSituation.dialogSure = null;
		}
	}
}
