package com.selbezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalrilio.RecordVideoActivity;
import com.dalrilio.TopActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.renlelin.util.LoadProgressDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Steps the school-work job tests share: the user's taps and picks, and the device they run on. */
final class SchoolWorkSteps {

	private SchoolWorkSteps() {
	}

	/** On the main screen (logged in), taps the 校园 tab's entry. */
	static void openFromHome(AppHost host, int entry) {
		TopActivity top = host.waitFor(TopActivity.class, JobTest.WAIT);
		JobTest.click(top, entry);
	}

	/** The first shown view in the tree that matches, or null. */
	static View find(View view, Predicate<View> match) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the list's row at the adapter position. */
	static void tapRow(Activity screen, int id, int position) {
		((AdapterView<?>) screen.findViewById(id)).performItemClick(null, position, 0);
	}

	/** The rows of the list, without its header and footer. */
	static int rows(Activity screen, int id) {
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(id);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The device has storage, mounted and with room. */
	static void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
	}

	/** A new photo in the device's camera folder. */
	static File photo() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + System.nanoTime() + ".jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return photo;
	}

	/** In the album picker the app opened, the user picks a new photo, which the picker hands back. */
	static void pickPhoto(AppHost host, Activity sender) throws Exception {
		PhotoSelectorActivity picker = host.waitFor(PhotoSelectorActivity.class, JobTest.WAIT);
		PhotoModel model = new PhotoModel();
		model.setOriginalPath(photo().getPath());
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(model);
		Intent result = new Intent().putExtra("photos", photos);
		picker.setResult(Activity.RESULT_OK, result);
		picker.finish();
		shadowOf(sender).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
		host.until(() -> LoadProgressDialog.customProgressDialog == null || !LoadProgressDialog.customProgressDialog.isShowing(), JobTest.WAIT);
	}

	/** Records a voice clip of two seconds on the screen's recording panel. */
	static void recordVoice(AppHost host, Activity screen) {
		JobTest.click(screen, R.id.send_add_audio);
		JobTest.click(screen, R.id.audio_start);
		for (int i = 0; i < 25; i++) {
			host.step();
		}
		JobTest.click(screen, R.id.audio_stop);
	}

	/**
	 * On the recording screen the sender opened (request 120), the user records a clip of the
	 * given seconds, which the screen hands back. The shadowed recorder writes nothing, so the
	 * clip's file is put where the recorder writes, as the device does, before the user stops.
	 * Returns the clip's path.
	 */
	static String recordVideo(AppHost host, Activity sender, int seconds) throws Exception {
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_LOW,
				org.robolectric.shadows.ShadowCamcorderProfile.createProfile(0, 0, 2, 3, 2, 1000000, 30, 320, 240, 3, 64000, 1));
		// allowed before (the host's surface holder has no Surface, which the answer to a request reads)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
		RecordVideoActivity record = host.waitFor(RecordVideoActivity.class, JobTest.WAIT);
		// the window shows the preview surface
		SurfaceView preview = (SurfaceView) find(record.getWindow().getDecorView(), view -> view instanceof SurfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		tapButton(record, "录制");
		MediaRecorder recorder = ReflectionHelpers.getField(record, "recorder");
		String path = shadowOf(recorder).getOutputPath();
		org.junit.Assert.assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		java.nio.file.Files.write(new File(path).toPath(), ("clip " + path).getBytes("UTF-8"));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
		ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		tapButton(record, "完成");
		host.until(record::isFinishing, JobTest.WAIT);
		shadowOf(sender).receiveResult(record.getIntent(), shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
		host.waitFor(sender.getClass(), JobTest.WAIT);
		return path;
	}

	static void tapButton(Activity screen, String text) {
		find(screen.getWindow().getDecorView(), view -> view instanceof android.widget.Button
				&& text.contentEquals(((android.widget.Button) view).getText())).performClick();
	}
}
