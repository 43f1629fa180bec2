package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.control.Control;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 同步互动: the shared-board session with a friend (the e-board engine draws it). Hanging up, a
 * phone call or a lost link closes it, and closing leaves the board room and frees the user.
 */
public class InteractionActivity extends BaseActivity {
	public static InteractionActivity interactionActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interactionActivity = this;
		OverallSituation.contextList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plain_page);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		((TextView) findViewById(R.id.main_header_name)).setText("同步互动");
		Button hangUp = new Button(this);
		hangUp.setText("结束互动");
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.page_body)).addView(hangUp);
	}

	@Override
	protected void onDestroy() {
		Draw_Picture.sign = -1;
		OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
		Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
		OverallSituation.EBD_HANDLE = 0;
		OverallSituation.BOOLBER = false;
		interactionActivity = null;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
