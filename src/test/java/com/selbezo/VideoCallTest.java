package com.selbezo;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrilio.LibrtcActivity;
import com.dalrilio.TopActivity;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.velnora.librtc.LibRtc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class VideoCallTest extends JobTest {

	@Test
	public void anIncomingCallIsMutedSpokenSwitchedAndHungUpAfterTheConfirm() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		// 王老师 calls and the call is accepted: the engine hands the call to the main screen
		OverallSituation.USERID = 10001;
		OverallSituation.isVideo = true;
		top.toolbar();
		LibrtcActivity call = host.waitFor(LibrtcActivity.class, WAIT);
		LibRtc rtc = LibRtc.getInstance();
		assertEquals(10001, rtc.channel);
		assertSame(call.findViewById(R.id.local_video_view), rtc.localRender);

		click(call, R.id.librtc_record);
		assertTrue(rtc.micMuted);
		click(call, R.id.librtc_record);
		assertFalse(rtc.micMuted);
		click(call, R.id.librtc_extroverted);
		assertFalse(rtc.speakerOn);
		click(call, R.id.librtc_camera);
		assertFalse(rtc.frontCamera);

		// back asks first; 取消 keeps the call
		call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForDialog("您确定要结束通话吗？");
		DialogSure.dialogSure.findViewById(android.R.id.button2).performClick();
		settle();
		assertSame(call, host.front);
		assertEquals(10001, rtc.channel);

		call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForDialog("您确定要结束通话吗？");
		DialogSure.dialogSure.findViewById(android.R.id.button1).performClick();
		host.waitFor(TopActivity.class, WAIT);
		assertEquals(0, rtc.channel);
		assertTrue(LibrtcActivity.librtcActivity == null);
	}

	private void waitForDialog(String text) throws Exception {
		host.until(() -> DialogSure.dialogSure != null && DialogSure.dialogSure.isShowing()
				&& shows(DialogSure.dialogSure.getWindow().getDecorView(), text), WAIT);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
