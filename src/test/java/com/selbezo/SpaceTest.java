package com.selbezo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.CourseHomeworkActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.TopActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.renlelin.util.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpaceTest extends JobTest {

	/** The device's pictures, as the media store lists them. */
	public static class Pictures extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
			for (String path : paths) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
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

	/** Pictures taken with the camera, in the media store. */
	static void takePictures(int count) throws Exception {
		Robolectric.setupContentProvider(Pictures.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
		// a device with room for them (1 GB free)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			File file = new File(dir, "IMG_" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Pictures.paths.add(file.getPath());
		}
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return text;
	}

	static String shownUrl(Activity screen, int id) {
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}

	/** Logs in as 10001 and opens 我的空间. */
	static InterspaceActivity mySpace(JobTest test) {
		test.startApp();
		test.logIn("10001", "123456");
		TopActivity top = test.host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_mespace);
		return test.host.waitFor(InterspaceActivity.class, WAIT);
	}

	@Test
	public void mySpaceShowsMyPageAndItsCourseOpensTheHomework() throws Exception {
		InterspaceActivity space = mySpace(this);
		String page = get(shownUrl(space, R.id.interspace_web));
		assertTrue(page, page.contains("<h1>王老师的空间</h1>"));
		assertTrue(page, page.contains("教学相册: 0张"));

		new JavaScriptInterface().startHomework(1);
		host.waitFor(CourseHomeworkActivity.class, WAIT);
		waitForText("留有课后作业!");
	}

	/** From the screen's add cell, picks count pictures in the album and waits until its grid shows them. */
	static void addPictures(JobTest test, Activity screen, GridView grid, int count) throws Exception {
		int cells = grid.getAdapter().getCount() + count;
		grid.getAdapter().getView(cells - count - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(screen, R.id.photo_album_bt);
		PhotoSelectorActivity selector = test.host.waitFor(PhotoSelectorActivity.class, WAIT);
		pick(selector, count);
		test.host.until(selector::isFinishing, WAIT);
		shadowOf(screen).callOnActivityResult(110, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		test.host.waitFor(screen.getClass(), WAIT);
		test.host.until(() -> grid.getAdapter().getCount() == cells, WAIT);
	}

	/** Marks the first count pictures in the picker and presses 完成. */
	static void pick(PhotoSelectorActivity selector, int count) {
		GridView grid = findGrid(selector.getWindow().getDecorView());
		for (int i = 0; i < count; i++) {
			grid.performItemClick(null, i, i);
		}
		for (View view : selector.getWindow().getDecorView().getTouchables()) {
			if (view instanceof android.widget.TextView && "完成".contentEquals(((android.widget.TextView) view).getText())) {
				view.performClick();
			}
		}
	}

	static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = findGrid(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
