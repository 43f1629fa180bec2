package com.selbezo;

import android.widget.ListView;

import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.MicroClassActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The teacher's 看课 tab of a micro-lesson: each class taught, with how many of its students watched it. */
@Config(qualifiers = "w360dp-h740dp")
public class MicroLessonClassCountsTest extends JobTest {

	@Test
	public void theTeacherSeesEachClassWithItsWatchersOfTheLesson() throws Exception {
		MicroClassActivity lessons = openMicroClasses("10001");
		waitForText("分数的意义");
		((ListView) lessons.findViewById(R.id.sliderLv)).performItemClick(null, 1, 0);
		host.waitFor(ClassLessonPlayActivity_2.class, WAIT);
		waitForText("1班 0/2");
	}
}
