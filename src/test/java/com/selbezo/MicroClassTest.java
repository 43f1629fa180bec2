package com.selbezo;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.MicroClassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h740dp")
public class MicroClassTest extends JobTest {

	@Test
	public void aClassMicroLessonWatchedPastHalfItsLengthIsLoggedWhenLeft() throws Exception {
		MicroClassActivity lessons = openMicroClasses("10002");
		waitForText("分数的意义");
		((ListView) lessons.findViewById(R.id.sliderLv)).performItemClick(null, 1, 0);
		ClassLessonPlayActivity_2 play = host.waitFor(ClassLessonPlayActivity_2.class, WAIT);
		waitForText("七年级1班微课");
		// off Wi-Fi the lesson waits for 播放
		ArrayList<View> buttons = new ArrayList<View>();
		play.findViewById(R.id.exomedia_videoview).findViewsWithText(buttons, "播放", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertEquals(server().baseUrl() + "/file/w1.mp4", shadowOf(PlayAndCommentTest.find(play.findViewById(R.id.exomedia_videoview),
				android.widget.VideoView.class)).getVideoURIString());
		// the lesson lasts 4 s: left past its half, a view is logged
		long shown = System.currentTimeMillis();
		host.until(() -> System.currentTimeMillis() - shown > 3000, WAIT);
		play.finish();
		host.until(() -> server().seed.getJSONObject("shop").getJSONArray("viewlogs").length() == 1, WAIT);
		JSONObject log = server().seed.getJSONObject("shop").getJSONArray("viewlogs").getJSONObject(0);
		assertEquals(1, log.getInt("targetid"));
		assertEquals(1001, log.getInt("classid"));
	}
}
