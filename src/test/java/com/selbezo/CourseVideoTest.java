package com.selbezo;

import android.widget.AdapterView;

import com.dalrilio.CourseVideoActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.SinglePlayer;
import com.renlelin.util.LoadProgressDialog;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 课堂实录: the school's class recordings by grade and subject; one opened is counted and played, and logged when left past its half. */
public class CourseVideoTest extends VideoJobs {

	@Test
	public void theSchoolsRecordingsNarrowByGradeAndSubjectAndOneOpenedIsCountedAndPlayed() throws Exception {
		TopActivity top = logInAs("10002");
		kept("coursevideos", "courseid", 3001).put("duration", 2);
		tapShown(top, R.id.main_shilu);
		CourseVideoActivity screen = host.waitFor(CourseVideoActivity.class, WAIT);
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.sliderLv);
		host.until(() -> row(list, "有理数的加法") > 0 && row(list, "春") > 0, WAIT);
		assertTrue("another school's recording", row(list, "平行线的判定") < 0);

		click(screen, R.id.xueke_lin);
		waitForText("请先选择年级。");
		click(screen, R.id.teacher_lin);
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.grade_subject);
		tapCell(grid, "初一");
		// the user sees the list load again before picking the subject
		host.until(() -> LoadProgressDialog.customProgressDialog == null || !LoadProgressDialog.customProgressDialog.isShowing(), WAIT);
		click(screen, R.id.xueke_lin);
		tapCell(grid, "数学");
		assertTrue("another school's subject", row(grid, "科学") < 0);
		host.until(() -> row(list, "春") < 0 && row(list, "有理数的加法") > 0, WAIT);

		tapRow(list, "有理数的加法");
		SinglePlayer player = host.waitFor(SinglePlayer.class, WAIT);
		long shown = System.currentTimeMillis();
		assertPlays(player, "cv3001.mp4");
		host.until(() -> kept("coursevideos", "courseid", 3001).optInt("view_count") == 6, WAIT);
		// watched past half its length (2 s) and left, a view is logged
		org.json.JSONArray logs = server().seed.getJSONObject("shop").getJSONArray("viewlogs");
		host.until(() -> System.currentTimeMillis() - shown > 2500, WAIT);
		player.finish();
		host.until(() -> logs.length() == 1, WAIT);
		assertEquals(3001, logs.getJSONObject(0).getInt("targetid"));
		assertEquals(2, logs.getJSONObject(0).getInt("type"));
	}
}
