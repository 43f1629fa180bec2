package com.selbezo;

import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** The school-stage courses' chapters follow a student's grade; a teacher, who has none, is not offered them. */
public class SchoolStageCoursesTest extends VideoJobs {

	@Test
	public void aTeacherIsNotOfferedTheSchoolStageCourses() throws Exception {
		TopActivity top = logInAs("10001");
		host.until(() -> top.findViewById(R.id.found_classic).isShown(), WAIT);
		assertFalse(top.findViewById(R.id.main_chuzhong).isShown());
	}
}
