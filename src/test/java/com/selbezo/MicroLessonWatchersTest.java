package com.selbezo;

import android.widget.ListView;

import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.MicroClassActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A micro-lesson's 看课 tab: a student opening it is recorded as a watcher of the class (the tab's
 * own list of watchers is hidden by the app).
 */
@Config(qualifiers = "w360dp-h740dp")
public class MicroLessonWatchersTest extends JobTest {

	@Test
	public void aStudentOpeningTheLessonIsRecordedOnceAsAWatcherOfTheClass() throws Exception {
		MicroClassActivity lessons = openMicroClasses("10002");
		waitForText("分数的意义");
		for (int open = 0; open < 2; open++) {
			((ListView) lessons.findViewById(R.id.sliderLv)).performItemClick(null, 1, 0);
			host.waitFor(ClassLessonPlayActivity_2.class, WAIT);
			waitForText("七年级1班微课");
			host.until(() -> server().seed.getJSONObject("shop").optJSONArray("weike_views") != null
					&& server().seed.getJSONObject("shop").getJSONArray("weike_views").length() > 0, WAIT);
			settle();
			host.front.finish();
			host.waitFor(MicroClassActivity.class, WAIT);
		}
		JSONArray views = server().seed.getJSONObject("shop").getJSONArray("weike_views");
		assertEquals(1, views.length());
		assertEquals(10002, views.getJSONObject(0).getInt("userid"));
		assertEquals(1001, views.getJSONObject(0).getInt("classid"));
		assertEquals(1, views.getJSONObject(0).getInt("weike_id"));
	}
}
