package com.selbezo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.photo.activity.CropActivity;
import com.photoselector.ui.PhotoSelectorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar from the album: cropped square, saved under the faces folder, uploaded, then set. */
public class AvatarTest extends JobTest {

	private JSONObject me() {
		return server().users.get(10002L);
	}

	@Test
	public void anAlbumPictureIsCroppedSquareSavedUploadedAndSetAsTheFace() throws Exception {
		// the device: free storage and one picture in its media store
		String storage = Environment.getExternalStorageDirectory().getPath();
		ShadowStatFs.registerStats(storage, 1000000, 1000000, 1000000);
		File picture = new File(storage, "DCIM/wide.png");
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Robolectric.buildContentProvider(MediaStoreImages.class).create(MediaStore.AUTHORITY).get().path = picture.getPath();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
				"android.permission.READ_EXTERNAL_STORAGE");

		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.setting_school);
		SettingInformationNewActivity profile = host.waitFor(SettingInformationNewActivity.class, WAIT);
		click(profile, R.id.face_layout);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.setting_update_layout).getVisibility());
		click(profile, R.id.photo_album_bt);
		PhotoSelectorActivity album = host.waitFor(PhotoSelectorActivity.class, WAIT);
		android.widget.GridView grid = findGrid(album.getWindow().getDecorView());
		host.until(() -> grid.getAdapter().getCount() == 1, WAIT);
		grid.performItemClick(null, 0, 0);

		// the crop screen hands its result back, as the system does for startActivityForResult
		CropActivity crop = host.waitFor(CropActivity.class, WAIT);
		Intent asked = crop.getIntent();
		host.until(crop::isFinishing, WAIT);
		shadowOf(profile).receiveResult(asked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		host.until(() -> !me().optString("custom_face").isEmpty(), WAIT);
		waitForText("头像上传成功！");
		assertEquals(View.GONE, profile.findViewById(R.id.setting_update_layout).getVisibility());
		String[] saved = new File(storage, "selbezo/.face").list();
		assertTrue(saved != null && saved.length >= 1);
		byte[] uploaded = server().files.get(me().optString("custom_face"));
		Bitmap face = android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		assertEquals("cropped square", face.getWidth(), face.getHeight());
		assertTrue(((ImageView) profile.findViewById(R.id.photo_iv)).getDrawable() != null);
	}

	/** The device's media store, holding one picture. */
	public static class MediaStoreImages extends ContentProvider {
		String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			images.addRow(new Object[]{path});
			return images;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static android.widget.GridView findGrid(View view) {
		if (view instanceof android.widget.GridView) {
			return (android.widget.GridView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.widget.GridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
