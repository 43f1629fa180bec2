package com.selbezo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part for the app under Robolectric: starts the screens the app asks for. */
public class AppHost {

	public Activity front;
	public final List<Activity> started = new ArrayList<Activity>();
	/** Every screen started, in order. */
	public final List<Activity> shown = new ArrayList<Activity>();
	/** Intents the app sent to other apps (no component of its own), in order. */
	public final List<Intent> external = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** Launches LoadingActivity, as the launcher does. */
	public Activity launch() {
		return start(new Intent(RuntimeEnvironment.getApplication(), com.dalrilio.LoadingActivity.class));
	}

	/**
	 * Answers the storage permission request of the front screen as the user would; a screen
	 * that asked nothing (the permission was granted before) gets no answer.
	 */
	public void answerStorage(boolean grant) {
		if (shadowOf(front).getLastRequestedPermission() == null) {
			return;
		}
		String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		}
		front.onRequestPermissionsResult(1, permissions,
				new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			int at = -1;
			boolean singleTask = singleTask(intent);
			for (int i = 0; i < started.size() && singleTask; i++) {
				at = type.isInstance(started.get(i)) && !started.get(i).isFinishing() ? i : at;
			}
			if (front != null && !front.isFinishing()) {
				controllers.get(started.indexOf(front)).pause().stop();
			}
			if (at >= 0) {
				// singleTask, as the system does: the screens above it end, it comes to the front with the intent
				while (started.size() > at + 1) {
					Activity gone = started.remove(at + 1);
					ActivityController<? extends Activity> controller = controllers.remove(at + 1);
					if (gone == front && gone.isFinishing()) {
						controller.pause().stop();
					}
					gone.finish();
					controller.destroy();
				}
				front = started.get(at);
				controllers.get(at).newIntent(intent).restart().resume();
				return front;
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			front = controller.get();
			started.add(front);
			shown.add(front);
			controllers.add(controller);
			return front;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen's launch mode in the app's manifest, as the package manager knows it, is singleTask. */
	private static boolean singleTask(Intent intent) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Turns the device: the front screen is made anew from its saved state, as the system does. */
	public Activity rotate() {
		int at = started.indexOf(front);
		front = controllers.get(at).recreate().get();
		started.set(at, front);
		shown.add(front);
		return front;
	}

	/** Runs the main looper and starts each screen the app asks for, until `screen` is in front. */
	public <T extends Activity> T waitFor(Class<T> screen, long millis) {
		long end = System.currentTimeMillis() + millis;
		for (long steps = 0; !screen.isInstance(front); steps++) {
			if (!step() && over(end, steps, millis)) {
				throw new AssertionError("waited for " + screen.getSimpleName() + ", in front: "
						+ (front == null ? null : front.getClass().getSimpleName()));
			}
		}
		return screen.cast(front);
	}

	/** One turn: 100 ms of the main looper, ends finished screens, starts one screen asked for. */
	public boolean step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = started.size() - 1; i >= 0; i--) {
			if (started.get(i).isFinishing()) {
				Activity gone = started.remove(i);
				ActivityController<? extends Activity> controller = controllers.remove(i);
				if (gone == front) {
					controller.pause().stop();
				}
				controller.destroy();
				if (gone == front && !started.isEmpty()) {
					front = started.get(started.size() - 1);
					controllers.get(controllers.size() - 1).restart().resume();
				}
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			for (Activity activity : started) {
				next = next == null ? shadowOf(activity).getNextStartedActivity() : next;
			}
		}
		if (next != null && next.getComponent() == null) {
			external.add(next);
		} else if (next != null) {
			start(next);
			return true;
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	/** Runs the looper until the condition holds. */
	public void until(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		for (long steps = 0; !condition.call(); steps++) {
			if (over(end, steps, millis)) {
				throw new AssertionError("condition not met in " + millis + " ms");
			}
			step();
		}
	}

	/**
	 * A wait is over when both the time on the clock and the app's own time (100 ms a step) have
	 * passed, so that a loaded machine, on which each step takes longer, gives the app as long.
	 */
	private static boolean over(long end, long steps, long millis) {
		return System.currentTimeMillis() > end && steps * 100 > millis;
	}

	/** The texts the screen shows, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static String describe(Activity activity) {
		return activity.getClass().getSimpleName() + ": " + texts(activity);
	}
}
