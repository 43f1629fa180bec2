package com.selbezo;

import android.support.v7.widget.RecyclerView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.CoursePlayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The main screen's 我的课程 tab (MyBuyActivity): the courses bought, one opened in the player. */
@Config(qualifiers = "w360dp-h740dp")
public class MyCoursesTabTest extends JobTest {

	@Test
	public void theMyCoursesTabListsTheBoughtCourseWhichOpensInThePlayer() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_demand);
		waitForText("中考语文冲刺");
		waitForText("共1套课程");
		host.until(() -> ((RecyclerView) top.findViewById(R.id.recyclerview)).getChildCount() > 0, WAIT);
		((RecyclerView) top.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
		host.waitFor(CoursePlayActivity.class, WAIT);
		waitForText("记叙文阅读");
	}
}
