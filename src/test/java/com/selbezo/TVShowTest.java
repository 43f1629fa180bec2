package com.selbezo;

import com.dalrilio.TopActivity;
import com.renlelin.video.TVShowActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** 校园电视台: the current shows, the history of my school and of others; a show opened plays. */
public class TVShowTest extends VideoJobs {

	@Test
	public void theCurrentShowPlaysAShowNotBegunWaitsAndAnotherSchoolsPastShowPlaysAgain() throws Exception {
		TopActivity top = logInAs("10002");
		click(top, R.id.main_found);
		tapShown(top, R.id.found_coach);
		TVShowActivity tv = host.waitFor(TVShowActivity.class, WAIT);
		waitForText("校园新闻");
		assertPlays(tv, "tv601.mp4");
		host.until(() -> kept("tvshows", "id", 601).optInt("view_num") == 13, WAIT);

		tapRow(listShowing(tv, "二中开学典礼"), "二中开学典礼");
		waitForText("直播即将开始");

		click(tv, R.id.txt_history);
		host.until(() -> row(listShowing(tv, "运动会回放"), "二中艺术节") < 0, WAIT);
		click(tv, R.id.txt_other_school);
		tapRow(listShowing(tv, "二中艺术节"), "二中艺术节");
		assertPlays(tv, "tv603.mp4");
		assertTrue(AppHost.texts(tv).contains("二中艺术节"));
	}
}
