package com.selbezo;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactFriendInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 聊天 voice: a held 按住说话 records, uploads and sends a voice message; a too short one is refused. */
public class ChatVoiceTest extends JobTest {

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	@Test
	public void aHeldRecordingIsSentAsAVoiceMessageAndAShortOneIsRefused() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000000, 1000000, 1000000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// first the microphone gives nothing, as without the record permission
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				return 0;
			}
		});
		openContacts("10001");
		clickText("李同学");
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
		click(profile, R.id.btn_send);
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		focus(chat, chat.findViewById(R.id.et_msg));
		click(chat, R.id.microphone);
		View talk = chat.findViewById(R.id.send_k);
		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_UP);
		waitForText("录音权限没有开启。");

		// the microphone hears a steady tone
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
				return sizeInBytes;
			}
		});

		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_UP);
		waitForText("语音长度少于1秒，请重新录音");

		touch(talk, MotionEvent.ACTION_DOWN);
		long end = System.currentTimeMillis() + 2100;
		host.until(() -> System.currentTimeMillis() > end, WAIT);
		touch(talk, MotionEvent.ACTION_UP);
		host.until(() -> !offline(10002).isEmpty(), WAIT);
		JSONArray messages = server().seed.getJSONArray("messages");
		JSONObject message = messages.getJSONObject(messages.length() - 1);
		assertEquals(4, message.getInt("content_type"));
		JSONObject voice = new JSONObject(message.getString("content"));
		assertTrue(voice.toString(), voice.getInt("duration") >= 2);
		assertTrue(server().files.get(voice.getString("resid")).length > 44);
	}
}
