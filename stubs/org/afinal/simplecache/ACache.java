// Stand-in for ASimpleCache's ACache: a small file cache in the app's cache directory, one file per key, with an
// optional lifetime in seconds after which the entry reads as absent and is deleted.
package org.afinal.simplecache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

public class ACache {
	public static final int TIME_DAY = 60 * 60 * 24;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		write(key, value.getBytes(UTF8), 0);
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, UTF8);
	}

	/** saveTime is in seconds, e.g. TIME_DAY. */
	public void put(String key, Serializable value, int saveTime) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			write(key, bytes.toByteArray(), System.currentTimeMillis() + saveTime * 1000L);
		} catch (IOException e) {
			new File(dir, name(key)).delete();
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	private static String name(String key) {
		return String.valueOf(key.hashCode());
	}

	/** The file holds the expiry time in ms (0 for none), then the value's bytes. */
	private void write(String key, byte[] data, long expiresAt) {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name(key))));
			try {
				out.writeLong(expiresAt);
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			new File(dir, name(key)).delete();
		}
	}

	private byte[] read(String key) {
		File file = new File(dir, name(key));
		if (!file.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				long expiresAt = in.readLong();
				if (expiresAt != 0 && System.currentTimeMillis() > expiresAt) {
					file.delete();
					return null;
				}
				byte[] data = new byte[(int) file.length() - 8];
				in.readFully(data);
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
