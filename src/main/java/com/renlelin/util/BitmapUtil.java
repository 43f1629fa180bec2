package com.renlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.dalrilio.SettingInformationActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.selbezo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Scaling, turning and saving of pictures, and the icons of attached files.
 */
public class BitmapUtil {
	private static BitmapUtil instance;
	/** Chat pictures already decoded, by path; emptied when the chat closes. */
	private Map<String, Bitmap> chatBitmaps = new HashMap<String, Bitmap>();

	public static BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A folder of the app's external cache (the internal cache without external storage). */
	public static File getExternalCacheDirectory(Context context, String type) {
		File base = context.getExternalCacheDir();
		File dir = new File(base != null ? base : context.getCacheDir(), type);
		dir.mkdirs();
		return dir;
	}

	/** A new file name from the current time, e.g. "20240105_093012345.png". */
	public String getPhotoFileName(String ext) {
		return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ext;
	}

	/** Divisor that brings the longer side of a picture down to a thumbnail (300 px). */
	public int getAbbreviationsSize(int height, int width) {
		return divisor(height, width, 300);
	}

	/** Divisor that brings the longer side of a picture down to upload size (1280 px). */
	public int getImageMinSize(int height, int width) {
		return divisor(height, width, 1280);
	}

	private int divisor(int height, int width, int max) {
		int size = 1;
		while (Math.max(height, width) / size > max) {
			size *= 2;
		}
		return size;
	}

	/** Degrees the camera turned the picture, from its EXIF data. */
	public int rotate(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
		}
		return 0;
	}

	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture at path decoded at width x height; null when it is no picture. */
	public Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0 || width <= 0 || height <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** The picture scaled to newWidth, keeping its proportions. */
	public Bitmap fitBitmap(Bitmap bitmap, int newWidth) {
		int newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, newWidth, Math.max(1, newHeight), true);
	}

	/**
	 * Saves the picture, then tells the screen waiting for it, by flag: 1 the chat sends it, 12 the
	 * profile uploads it as the new face. Flag 0 only saves. The album, exhibition and class-space
	 * uploads write with bitmapToFile and take the next photo themselves.
	 */
	public void fileImage(Bitmap bitmap, final String path, final int flag) {
		if (!bitmapToFile(path, bitmap) || flag == 0) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				switch (flag) {
				case 1:
					if (ChatSingleMars.chatSingle != null) {
						ChatSingleMars.chatSingle.handler.sendEmptyMessage(6);
					}
					break;
				case 12:
					if (SettingInformationNewActivity.settingInformationNewActivity != null) {
						SettingInformationNewActivity.settingInformationNewActivity.submitFaceInfo(path);
					} else if (SettingInformationActivity.settingInformationActivity != null) {
						SettingInformationActivity.settingInformationActivity.submitFaceInfo(path);
					}
					break;
				}
			}
		});
	}

	/** Writes the picture (JPEG for .jpg/.jpeg, else PNG); a failed write leaves no file. */
	public boolean bitmapToFile(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.US);
		Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean ok = bitmap.compress(format, 90, out);
			out.close();
			if (ok) {
				return true;
			}
		} catch (IOException e) {
		}
		new File(path).delete();
		return false;
	}

	/** Whether the file name is a picture's. */
	public boolean isImageFile(String name) {
		String n = name.toLowerCase(Locale.US);
		return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")
				|| n.endsWith(".bmp");
	}

	/** The icon of an attached file, by its extension. */
	public int attachIcon(String fileName) {
		String n = fileName.toLowerCase(Locale.US);
		String ext = n.substring(n.lastIndexOf('.') + 1);
		if (isImageFile(n)) {
			return R.drawable.default_img;
		} else if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps") || ext.equals("txt")) {
			return R.drawable.file_word;
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return R.drawable.file_excel;
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return R.drawable.file_ppt;
		} else if (ext.equals("pdf")) {
			return R.drawable.file_pdf;
		} else if (ext.equals("mp3") || ext.equals("wav") || ext.equals("amr") || ext.equals("mp4")
				|| ext.equals("3gp") || ext.equals("avi") || ext.equals("mov") || ext.equals("flv")) {
			return R.drawable.file_media;
		}
		return R.drawable.file_other;
	}

	/** A chat picture scaled to at most 300 px; null when the file is missing or no picture. */
	public Bitmap createChatBitmap(String path) {
		Bitmap bitmap = chatBitmaps.get(path);
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = getAbbreviationsSize(opts.outHeight, opts.outWidth);
			bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap != null) {
				chatBitmaps.put(path, bitmap);
			}
		}
		return bitmap;
	}

	public void clearBitmap() {
		chatBitmaps.clear();
	}
}
