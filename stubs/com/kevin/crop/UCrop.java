// Stand-in for the kevin crop library's UCrop (a uCrop fork): builds the crop request for the target activity and
// reads its result. crop() does the cropping for that activity: the centre of the image at the asked aspect ratio,
// scaled down to the asked maximum size, written as JPEG to the output Uri.
package com.kevin.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
	public static final int REQUEST_CROP = 69;
	public static final int RESULT_ERROR = 96;
	private static final String EXTRA_INPUT_URI = "com.kevin.crop.InputUri";
	private static final String EXTRA_OUTPUT_URI = "com.kevin.crop.OutputUri";
	private static final String EXTRA_ERROR = "com.kevin.crop.Error";
	private static final String EXTRA_ASPECT_RATIO_X = "com.kevin.crop.AspectRatioX";
	private static final String EXTRA_ASPECT_RATIO_Y = "com.kevin.crop.AspectRatioY";
	private static final String EXTRA_MAX_SIZE_X = "com.kevin.crop.MaxSizeX";
	private static final String EXTRA_MAX_SIZE_Y = "com.kevin.crop.MaxSizeY";

	private final Intent intent = new Intent();
	private Class<? extends Activity> target;

	private UCrop(Uri source, Uri destination) {
		intent.putExtra(EXTRA_INPUT_URI, source);
		intent.putExtra(EXTRA_OUTPUT_URI, destination);
	}

	public static UCrop of(Uri source, Uri destination) {
		return new UCrop(source, destination);
	}

	public UCrop withAspectRatio(float x, float y) {
		intent.putExtra(EXTRA_ASPECT_RATIO_X, x);
		intent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
		return this;
	}

	public UCrop withMaxResultSize(int width, int height) {
		intent.putExtra(EXTRA_MAX_SIZE_X, width);
		intent.putExtra(EXTRA_MAX_SIZE_Y, height);
		return this;
	}

	public UCrop withTargetActivity(Class<? extends Activity> activityClass) {
		target = activityClass;
		return this;
	}

	/** Starts the target activity for REQUEST_CROP. */
	public void start(Activity activity) {
		intent.setClass(activity, target);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(EXTRA_OUTPUT_URI);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}

	/**
	 * Crops as the request from start() asks and returns the result data: EXTRA_OUTPUT_URI on success (result code
	 * RESULT_OK), EXTRA_ERROR on failure (result code RESULT_ERROR).
	 */
	public static Intent crop(Context context, Intent request) {
		Uri output = request.getParcelableExtra(EXTRA_OUTPUT_URI);
		try {
			InputStream in = context.getContentResolver().openInputStream((Uri) request.getParcelableExtra(EXTRA_INPUT_URI));
			Bitmap src;
			try {
				src = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (src == null) {
				throw new IllegalArgumentException("The image cannot be read");
			}
			int w = src.getWidth(), h = src.getHeight();
			float rx = request.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0), ry = request.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0);
			if (rx > 0 && ry > 0) {
				if (w * ry > h * rx) {
					w = Math.round(h * rx / ry);
				} else {
					h = Math.round(w * ry / rx);
				}
			}
			Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
			int maxW = request.getIntExtra(EXTRA_MAX_SIZE_X, 0), maxH = request.getIntExtra(EXTRA_MAX_SIZE_Y, 0);
			float scale = 1f;
			if (maxW > 0 && maxH > 0) {
				scale = Math.min(1f, Math.min((float) maxW / w, (float) maxH / h));
			}
			if (scale < 1f) {
				cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
			}
			OutputStream out = context.getContentResolver().openOutputStream(output);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return new Intent().putExtra(EXTRA_OUTPUT_URI, output);
		} catch (Exception e) {
			return new Intent().putExtra(EXTRA_ERROR, e);
		}
	}
}
