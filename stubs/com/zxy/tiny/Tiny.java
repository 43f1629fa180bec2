// Stand-in for Tiny (com.zxy.android:tiny 0.0.x), the image compressor: Tiny.getInstance().source(..).asFile() or
// .batchAsFile(), .withOptions(..), .compress(..) or .batchCompress(..). Compresses image files to JPEG files with
// android.graphics on a worker thread and calls back on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {
	/** Longest side of an output image, in pixels. */
	private static final int MAX_SIDE = 1280;
	private static final Tiny instance = new Tiny();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Tiny getInstance() {
		return instance;
	}

	public static class FileCompressOptions {
		/** Largest output file in KB; 0 or less keeps the default quality without a size limit. */
		public float size;
	}

	public static class BatchFileCompressOptions extends FileCompressOptions {
	}

	public Job source(String file) {
		return new Job(new String[]{file});
	}

	public Job source(String[] files) {
		return new Job(files);
	}

	public class Job {
		private final String[] files;
		private FileCompressOptions options = new FileCompressOptions();

		Job(String[] files) {
			this.files = files;
		}

		public Job asFile() {
			return this;
		}

		public Job batchAsFile() {
			return this;
		}

		public Job withOptions(FileCompressOptions options) {
			this.options = options;
			return this;
		}

		public void compress(final FileCallback callback) {
			run(new Done() {
				public void done(boolean ok, Bitmap[] bitmaps, String[] outs) {
					callback.callback(ok, ok ? outs[0] : null);
				}
			});
		}

		public void compress(final FileWithBitmapCallback callback) {
			run(new Done() {
				public void done(boolean ok, Bitmap[] bitmaps, String[] outs) {
					callback.callback(ok, ok ? bitmaps[0] : null, ok ? outs[0] : null);
				}
			});
		}

		public void batchCompress(final FileWithBitmapBatchCallback callback) {
			run(new Done() {
				public void done(boolean ok, Bitmap[] bitmaps, String[] outs) {
					callback.callback(ok, bitmaps, outs);
				}
			});
		}

		/** All files or none: one unreadable file fails the whole job. */
		private void run(final Done done) {
			final float size = options == null ? 0 : options.size;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap[] bitmaps = null;
					String[] outs = null;
					try {
						if (files != null && files.length > 0) {
							bitmaps = new Bitmap[files.length];
							outs = new String[files.length];
							for (int i = 0; i < files.length; i++) {
								bitmaps[i] = decode(files[i]);
								outs[i] = write(bitmaps[i], size);
							}
						}
					} catch (Exception e) {
						bitmaps = null;
						outs = null;
					}
					final Bitmap[] b = bitmaps;
					final String[] o = outs;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							done.done(o != null, b, o);
						}
					});
				}
			}).start();
		}
	}

	private interface Done {
		void done(boolean ok, Bitmap[] bitmaps, String[] outs);
	}

	private static Bitmap decode(String path) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int side = Math.max(bounds.outWidth, bounds.outHeight);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (side / (opts.inSampleSize * 2) >= MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > MAX_SIDE) {
			float scale = (float) MAX_SIDE / side;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}

	/** JPEG at quality 76, lowered step by step (then the image halved) until it fits size KB. The file goes to java.io.tmpdir, the app's cache directory. */
	private static String write(Bitmap bitmap, float size) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 76;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		Bitmap scaled = bitmap;
		while (size > 0 && bytes.size() > size * 1024 && Math.min(scaled.getWidth(), scaled.getHeight()) > 16) {
			if (quality > 16) {
				quality -= 10;
			} else {
				scaled = Bitmap.createScaledBitmap(scaled, scaled.getWidth() / 2, scaled.getHeight() / 2, true);
			}
			bytes.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		File out = File.createTempFile("tiny", ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bytes.writeTo(fos);
		} finally {
			fos.close();
		}
		return out.getAbsolutePath();
	}
}
