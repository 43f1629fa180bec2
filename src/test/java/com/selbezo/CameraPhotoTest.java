package com.selbezo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.dalrilio.CameraActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraPhotoTest extends JobTest {

	/** The media store, which the platform asks to scan the file a camera intent is to write. */
	public static class Media extends SpaceTest.Pictures {
		static final List<String> scanned = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
			return out;
		}
	}

	/**
	 * From the add cell, 拍照: the app's camera screen asks for the camera, the user allows it, and
	 * the device's camera app takes a picture into the file asked for (or the user backs out).
	 */
	private void shoot(Activity screen, AdapterView<?> grid, boolean take) throws Exception {
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(screen, R.id.camera_bt);
		CameraActivity camera = host.waitFor(CameraActivity.class, WAIT);
		String[] asked = {Manifest.permission.CAMERA};
		shadowOf(camera.getApplication()).grantPermissions(asked);
		camera.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		host.until(() -> !host.external.isEmpty() && MediaStore.ACTION_IMAGE_CAPTURE.equals(host.external.get(host.external.size() - 1).getAction()), WAIT);
		Intent capture = host.external.remove(host.external.size() - 1);
		assertEquals("content://media/external/images/media/" + Media.scanned.size(), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
		if (take) {
			FileOutputStream out = new FileOutputStream(Media.scanned.get(Media.scanned.size() - 1));
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		shadowOf(camera).receiveResult(capture, take ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		host.waitFor(screen.getClass(), WAIT);
	}

	@Test
	public void aStudentPostsAPhotoTakenWithTheCameraToTheClassSpace() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		ClassSpaceActivity space = ClassSpaceTest.openClassSpace(this, "10002");
		waitForText("秋游照片");
		click(space, R.id.main_header_function);
		ClassSpaceUploadVideoActivity post = host.waitFor(ClassSpaceUploadVideoActivity.class, WAIT);
		type(post, R.id.album_xiangfa, "教室一角");
		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.album_gridview);
		shoot(post, grid, false);
		assertEquals(1, grid.getAdapter().getCount());
		shoot(post, grid, true);
		host.until(() -> grid.getAdapter().getCount() == 2, WAIT);

		click(post, R.id.album_upload);
		waitForText("图片上传成功");
		host.waitFor(ClassSpaceActivity.class, WAIT);
		waitForText("教室一角");
		JSONArray all = server().seed.getJSONArray("class_activities");
		JSONObject posted = all.getJSONObject(all.length() - 1);
		assertEquals("教室一角", posted.getString("briefing"));
		assertTrue(server().files.containsKey(posted.getJSONArray("pics").getJSONObject(0).getString("imgid")));
	}
}
