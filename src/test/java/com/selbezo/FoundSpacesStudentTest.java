package com.selbezo;

import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class FoundSpacesStudentTest extends JobTest {

	@Test
	public void aStudentsSpaceAndHisSchoolsRankingAreHis() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_found);
		assertTrue(FoundSpacesTest.open(host, top, R.id.found_student).contains("<h1>李同学的学生空间</h1>"));
		String ranking = FoundSpacesTest.open(host, top, R.id.found_tesk);
		assertTrue(ranking, ranking.contains("<h1>实验中学检测成绩</h1><p>李同学</p>"));
	}
}
