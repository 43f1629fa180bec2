package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.PlayvideoActivity;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;

/**
 * Asks before starting work. type 20: answer the class test id now (opens it in
 * ChurchWorkWebActivity); type 8: the homework of the course being played, id its status (the
 * player opens it).
 */
public class DeleteDialog extends BaseDialog {
	private Context context;
	private String msg;
	private int type;
	private int id;

	public DeleteDialog(Context context, int theme, String msg, int type, int id) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.type = type;
		this.id = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPrompt(msg, "", true);
	}

	@Override
	public void onClick(View view) {
		close();
		if (view.getId() != android.R.id.button1) {
			return;
		}
		switch (type) {
		case 20:
			Intent intent = new Intent(context, ChurchWorkWebActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("position", id);
			context.startActivity(intent);
			break;
		case 8:
			if (context instanceof PlayvideoActivity) {
				((PlayvideoActivity) context).startHomework(id);
			} else if (context instanceof ClassLessonExoMediaPlayerActivity) {
				((ClassLessonExoMediaPlayerActivity) context).startHomework(id);
			}
			break;
		}
	}

	public void close() {
		dismiss();
		if (OverallSituation.deleteDialog == this) {
			OverallSituation.deleteDialog = null;
		}
	}
}
