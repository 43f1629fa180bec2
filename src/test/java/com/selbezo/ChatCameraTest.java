package com.selbezo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalrilio.CameraActivity;
import com.dalrilio.contacts.ChatSingleMars;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 聊天 拍照: the camera screen asks the device's camera for a picture into its file; the picture
 * taken is compressed, uploaded and sent to the friend as an image message.
 */
public class ChatCameraTest extends JobTest {

	/**
	 * The device's media store: asking the camera for a file address (target SDK 28), the
	 * framework has it scan the file and hands the camera the address it answers, here the file's.
	 */
	public static class MediaScanner extends AvatarTest.MediaStoreImages {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return scanned;
		}
	}

	@Test
	public void aPhotoTakenInTheChatIsUploadedAndReachesTheFriendAsAnImage() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000000, 1000000, 1000000);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ChatSingleMars chat = chatWith("李同学", "10002");
		focus(chat, chat.findViewById(R.id.et_msg));
		click(chat, R.id.image_play);
		// the camera refused, nothing is taken
		click(chat, R.id.iv_Photograph);
		host.waitFor(CameraActivity.class, WAIT).onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_DENIED});
		waitForText("相机权限没有开启。");
		host.waitFor(ChatSingleMars.class, WAIT);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(chat, R.id.iv_Photograph);
		CameraActivity camera = host.waitFor(CameraActivity.class, WAIT);
		Intent[] asked = new Intent[1];
		host.until(() -> {
			for (Intent intent : host.external) {
				asked[0] = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ? intent : asked[0];
			}
			return asked[0] != null;
		}, WAIT);
		Intent capture = asked[0];

		// the device's camera writes the picture where it was asked to and answers RESULT_OK
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		host.waitFor(ChatSingleMars.class, WAIT);

		host.until(() -> offline(10002).startsWith("3:"), WAIT);
		JSONArray messages = server().seed.getJSONArray("messages");
		JSONObject image = new JSONObject(messages.getJSONObject(messages.length() - 1).getString("content"));
		byte[] sent = server().files.get(image.getString("resid"));
		Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertNotNull(picture);
		assertEquals(240, picture.getWidth());
	}
}
