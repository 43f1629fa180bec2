package com.selbezo;

import android.app.Dialog;
import android.content.Intent;

import com.renlelin.util.CustomProgressDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends JobTest {

	/** The server offers a newer version than the app's 1.0.0. */
	@Before
	public void newerVersionOnTheServer() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/seed.json")), StandardCharsets.UTF_8));
		seed.getJSONObject("version").put("name", "1.0.10");
		File file = File.createTempFile("seed", ".json");
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.seed", file.getPath());
	}

	/** The update offer, when it shows. */
	static Dialog offer() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.txt_goto) != null) {
				return dialog;
			}
		}
		return null;
	}

	Intent install() {
		for (Intent intent : host.external) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		startApp();
		logIn("10001", "123456");
		host.until(() -> offer() != null, WAIT);
		offer().findViewById(R.id.txt_goto).performClick();

		host.until(() -> install() != null, WAIT);
		Intent install = install();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getName(), apk.getName().equals("selbezo1.0.10.apk"));
		assertEquals(server().seed.getJSONObject("version").getInt("size"), apk.length());
		assertEquals("100.0%", CustomProgressDialog.progressnum.getText().toString());
	}
}
