package com.selbezo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.ExcellentActivity;
import com.dalrilio.boutique.MicroClassActivity;
import com.dalrilio.boutique.UpgradeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

@Config(qualifiers = "w360dp-h740dp")
public class CourseListsTest extends JobTest {

	@Test
	public void theBoutiqueAndExamListsShowTheStudentsGradesCoursesBySubject() throws Exception {
		MicroClassActivity lessons = openMicroClasses("10002");
		click(lessons, R.id.class_jpk);
		ExcellentActivity boutique = host.waitFor(ExcellentActivity.class, WAIT);
		waitForText("七年级数学精讲");
		assertFalse(AppHost.texts(boutique).contains("中考语文冲刺"));
		// 语文 has no boutique course
		ViewGroup subjects = (ViewGroup) ((ViewGroup) boutique.findViewById(R.id.horizontal_lv)).getChildAt(0);
		subjects.getChildAt(1).performClick();
		host.until(() -> boutique.findViewById(R.id.content_no).getVisibility() == View.VISIBLE, WAIT);
		assertFalse(AppHost.texts(boutique).contains("七年级数学精讲"));
		boutique.finish();
		host.waitFor(MicroClassActivity.class, WAIT);
		click(lessons, R.id.class_sx);
		UpgradeActivity exams = host.waitFor(UpgradeActivity.class, WAIT);
		waitForText("中考语文冲刺");
		assertFalse(AppHost.texts(exams).contains("七年级数学精讲"));
		((ListView) exams.findViewById(R.id.sliderLv)).performItemClick(null, 1, 0);
		host.waitFor(CourseDetailActivity.class, WAIT);
		waitForText("记叙文阅读");
	}
}
