package com.selbezo;

import android.widget.ListView;

import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.FamousTeacherActivity;
import com.dalrilio.boutique.FamousTeacherDetailsActivity;
import com.dalrilio.boutique.MicroClassActivity;
import com.dalrilio.boutique.PersonalShopActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

@Config(qualifiers = "w360dp-h740dp")
public class FamousTeachersTest extends JobTest {

	@Test
	public void theTeacherListRenewsAStaleSessionThenATeachersCoursesLeadToTheCourseAndTheTeachersShop() throws Exception {
		MicroClassActivity lessons = openMicroClasses("10002");
		server().webSessions.put(10002L, "expired");
		click(lessons, R.id.class_msk);
		FamousTeacherActivity teachers = host.waitFor(FamousTeacherActivity.class, WAIT);
		waitForText("王老师");
		// the teacher's page renews a stale session too
		server().webSessions.put(10002L, "expired");
		((ListView) teachers.findViewById(R.id.famous_teacher_silder)).performItemClick(null, 1, 0);
		FamousTeacherDetailsActivity teacher = host.waitFor(FamousTeacherDetailsActivity.class, WAIT);
		waitForText("七年级数学精讲");
		click(teacher, R.id.teacher_details_sxkt_layout);
		waitForText("中考语文冲刺");
		((ListView) teacher.findViewById(R.id.famous_teacher_silder)).performItemClick(null, 1, 0);
		CourseDetailActivity detail = host.waitFor(CourseDetailActivity.class, WAIT);
		waitForText("记叙文阅读");
		// the detail's other tabs: the introduction, and the course's comments with their count
		click(detail, R.id.txt_introdution);
		waitForText("阅读与作文");
		click(detail, R.id.txt_comment);
		waitForText("先读题再读文");
		waitForText("评论 2");
		click(detail, R.id.txt_teacher);
		host.waitFor(PersonalShopActivity.class, WAIT);
		waitForText("七年级数学精讲");
		// turned, the shop keeps each tab's own courses
		PersonalShopActivity shop = (PersonalShopActivity) host.rotate();
		waitForText("七年级数学精讲");
		settle();
		assertFalse(AppHost.texts(shop).contains("中考语文冲刺"));
		click(shop, R.id.txt_studyGuide);
		waitForText("中考语文冲刺");
	}
}
