package com.selbezo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlelin.util.OverallSituation;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertArrayEquals;

/** 通讯录: a friend's own face, not yet on the phone, is asked for (1/105) and downloaded. */
@Config(shadows = FriendFaceTest.MissingFileDecodesToNothing.class)
public class FriendFaceTest extends JobTest {

	/** As on a device, a file that isn't there decodes to no picture (Robolectric makes one up). */
	@Implements(BitmapFactory.class)
	public static class MissingFileDecodesToNothing extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFile(String pathName) {
			return new File(pathName).exists() ? ShadowBitmapFactory.decodeFile(pathName) : null;
		}
	}

	@Test
	public void aFriendsCustomFaceIsDownloadedIntoTheFacesFolder() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server().files.put("li.png", png.toByteArray());
		server().users.get(10002L).put("custom_face", "li.png");

		openContacts("10001");
		waitForText("李同学");
		File face = new File(OverallSituation.PATH + "li.png");
		host.until(() -> face.length() == png.size(), WAIT);
		assertArrayEquals(png.toByteArray(), java.nio.file.Files.readAllBytes(face.toPath()));
	}
}
