package com.selbezo;

import com.dalrilio.InterspaceActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static com.selbezo.SpaceTest.get;
import static com.selbezo.SpaceTest.shownUrl;
import static org.junit.Assert.assertTrue;

public class FoundSpacesTest extends JobTest {

	/** Opens the 发现 menu's item and returns the page it shows. */
	static String open(AppHost host, TopActivity top, int item) throws Exception {
		click(top, item);
		InterspaceActivity space = host.waitFor(InterspaceActivity.class, WAIT);
		String page = get(shownUrl(space, R.id.interspace_web));
		click(space, R.id.main_header_back);
		host.waitFor(TopActivity.class, WAIT);
		return page;
	}

	@Test
	public void theTeachersSpaceAndTheRankingsOfHisSchoolAreHis() throws Exception {
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_found);
		assertTrue(open(host, top, R.id.found_teacher).contains("<h1>王老师的教师空间</h1>"));
		String ranking = open(host, top, R.id.found_tesk);
		assertTrue(ranking, ranking.contains("<h1>实验中学检测成绩</h1><p>王老师</p>"));
		assertTrue(open(host, top, R.id.found_demand).contains("<h1>点播课激励值榜</h1><p>王老师</p>"));
	}
}
