/*
 * Shows a single static progress dialog for a pending invitation, with a countdown number and an
 * optional refuse button. createDialog must run first: it builds the dialog, stores it in
 * customProgressDialog and caches the countdown TextView in progressnum. The static handler then
 * either writes a countdown number or, on what 0, cancels the invitation through Control and
 * dismisses. dismiss clears the static reference, so the handler, setMessage and
 * onWindowFocusChanged see null afterwards and skip their work.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.control.Control;
import com.dalrilio.FriendInfoActivity;

public class CustomProgressDialog extends Dialog {

	/**
	 * Static, so setCloseable on any instance affects every dialog; one back press uses it up.
	 */
	private static boolean closeable;//是否可以关闭当前dialog
	public static TextView progressnum;
	public static CustomProgressDialog customProgressDialog = null;
	// what为0时取消邀请并关闭dialog，否则显示倒计时数字
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				FriendInfoActivity.friendInfoActivity.info_Interaction.setEnabled(true);
				Control.getSingleton().lnet.NConnSendEboardInvitationCancel(Control.getSingleton().m_handle, OverallSituation.USERID);
				Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
				// The refuse button may already have dismissed the dialog, and dismiss sets this
				// reference to null.
				if (CustomProgressDialog.customProgressDialog != null) {
					CustomProgressDialog.customProgressDialog.dismiss();
				}

			}else{
				// Needs progressnum from createDialog; an int such as 7 becomes the text "7".
				CustomProgressDialog.progressnum.setText(msg.what + "");
			}

		}

	};
	private static int dialogSign;
	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setCloseable(boolean b) {
		closeable = b;
	}

	/**
	 * 
	 * 
	 * @param context
	 *            调用dialog的上下文
	 * @param sign
	 *            为0时显示取消按钮
	 */
	public static void createDialog(Context context,int sign) {
		// Only read within this call: 0 makes the refuse button visible, and any other value
		// leaves it as the layout defines it.
		dialogSign = sign;
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressnum = (TextView) customProgressDialog.findViewById(R.id.progressnum);
		if(dialogSign == 0){
			Button progress_refuse = (Button) customProgressDialog.findViewById(R.id.progress_refuse);
			progress_refuse.setVisibility(View.VISIBLE);
			progress_refuse.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Control.getSingleton().lnet.NConnSendEboardInvitationCancel(Control.getSingleton().m_handle, OverallSituation.USERID);
					// The refuse button repeats the what-0 handler path and also interrupts the
					// activity's thread before dismissing.
					FriendInfoActivity.friendInfoActivity.thread.interrupt();
					CustomProgressDialog.customProgressDialog.dismiss();
					FriendInfoActivity.friendInfoActivity.info_Interaction.setEnabled(true);
					Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
				}
			});
		}
	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);

		// 通过ImageView对象拿到背景显示的AnimationDrawable
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();

		// The cast requires the loadingImageView background to be an AnimationDrawable; it is
		// started again on each focus change.
		animationDrawable.start();

	}

	/**
	 * 
	 * 
	 * @param strMessage
	 *            提示消息
	 */
	public void setMessage(String strMessage) {
		if (customProgressDialog == null) {
			return;
		}

		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.progress_text);

		tvMsg.setText(strMessage);
	}

	@Override
	public void dismiss() {
		// Cleared before super.dismiss so later handler messages and callbacks find no dialog.
		customProgressDialog = null;
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reaches Dialog's own handling, which can then close the dialog, only while
		// closeable is set; every other key returns false unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (closeable) {
				closeable = false;
				return super.onKeyDown(keyCode, event);
			} 
			return false;
		} else {
			return false;
		}

	}
}
