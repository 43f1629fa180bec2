package com.selbezo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrilio.TopActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the video and live jobs share: logging in, tapping what is shown, reading the player. */
public abstract class VideoJobs extends JobTest {

	protected TopActivity logInAs(String account) {
		startApp();
		logIn(account, "123456");
		return host.waitFor(TopActivity.class, WAIT);
	}

	/** Taps the view once the screen shows it (a panel may fill in after the login). */
	protected void tapShown(Activity screen, int id) throws Exception {
		host.until(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown(), WAIT);
		click(screen, id);
	}

	/** Taps the row of the list (or grid) whose view shows the text, as a user picks it. */
	protected void tapRow(AdapterView<?> list, String text) throws Exception {
		host.until(() -> row(list, text) >= 0, WAIT);
		int position = row(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The list of the screen that shows a row with the text, once one does. */
	protected AdapterView<?> listShowing(Activity screen, String text) throws Exception {
		host.until(() -> listShowing(screen.getWindow().getDecorView(), text) != null, WAIT);
		return listShowing(screen.getWindow().getDecorView(), text);
	}

	private static AdapterView<?> listShowing(View view, String text) {
		if (view instanceof AdapterView && view.isShown() && row((AdapterView<?>) view, text) >= 0) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = listShowing(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static int row(AdapterView<?> list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			if (shows(view, text)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the text in the grid's cell that shows it (cells that take the tap themselves). */
	protected void tapCell(AdapterView<?> grid, String text) throws Exception {
		host.until(() -> row(grid, text) >= 0, WAIT);
		label(grid.getAdapter().getView(row(grid, text), null, grid), text).performClick();
	}

	/** Row position's view shows both texts. */
	protected static boolean rowShows(AdapterView<?> list, String text, String other) {
		int position = row(list, text);
		return position >= 0 && shows(list.getAdapter().getView(position, null, list), other);
	}

	/** Taps the shown text where it takes taps: on itself or on the row that holds it. */
	protected void tapText(Activity screen, String text) throws Exception {
		host.until(() -> label(screen.getWindow().getDecorView(), text) != null, WAIT);
		View view = label(screen.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static boolean shows(View view, String text) {
		return label(view, text) != null;
	}

	private static TextView label(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = label(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The address the screen's player was given, once it has one. */
	protected String playing(Activity screen) throws Exception {
		host.until(() -> played(screen.getWindow().getDecorView()) != null, WAIT);
		return played(screen.getWindow().getDecorView());
	}

	private static String played(View view) {
		if (view instanceof VideoView) {
			String path = shadowOf((VideoView) view).getVideoPath();
			return path != null ? path : shadowOf((VideoView) view).getVideoURIString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String uri = played(((ViewGroup) view).getChildAt(i));
			if (uri != null) {
				return uri;
			}
		}
		return null;
	}

	/** The stand-in server's item of the seed's array whose field has the value, as it is now. */
	protected JSONObject kept(String key, String field, long value) {
		synchronized (server()) {
			JSONArray items = server().seed.optJSONArray(key);
			for (int i = 0; i < items.length(); i++) {
				if (items.optJSONObject(i).optLong(field) == value) {
					return items.optJSONObject(i);
				}
			}
			return null;
		}
	}

	/** The address the app gives its players for the resource (its download/getresource template). */
	protected String resource(String resid) {
		return server().webApi("download", "getresource").replace("[resourceid]", resid);
	}

	/** The screen's player was given the resource's address, and that address serves the resource. */
	protected void assertPlays(Activity screen, String resid) throws Exception {
		host.until(() -> resource(resid).equals(playing(screen)), WAIT);
		assertServes(resource(resid), resid);
	}

	/** The address serves the stand-in server's media of the resource. */
	private void assertServes(String address, String resid) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = new URL(address).openStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		}
		assertArrayEquals(server().files.get(resid), body.toByteArray());
	}
}
