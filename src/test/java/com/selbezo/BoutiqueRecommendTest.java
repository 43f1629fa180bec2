package com.selbezo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.CourseVideoActivity;
import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.BoutiqueSearchActivity;
import com.dalrilio.boutique.MicroClassActivity;
import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.school.SchoolNoticeActivity;

import org.junit.Test;


import standin.MainHandlers;

import static org.junit.Assert.assertEquals;

/** 校园 for a student in a class: the class entries, the unread counters (1/106), each entry's screen. */
public class BoutiqueRecommendTest extends JobTest {

	@Test
	public void aStudentInAClassSeesTheCountersAndEachEntryOpensItsScreen() throws Exception {
		MainHandlers.count(server(), 10002, 1);
		MainHandlers.count(server(), 10002, 1);
		MainHandlers.count(server(), 10002, 2);
		MainHandlers.count(server(), 10002, 3);
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> "2".equals(text(top, R.id.main_tongzhi_num)) && "2".equals(text(top, R.id.main_zuoye_num)), WAIT);
		assertEquals(View.VISIBLE, top.findViewById(R.id.main_friend_point).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.school_function).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.no_class).getVisibility());

		opensEach(top.getWindow().getDecorView(),
				R.id.main_search, BoutiqueSearchActivity.class,
				R.id.main_tongzhi, SchoolNoticeActivity.class,
				R.id.main_zuoye, ClassHomeWorkActivity.class,
				R.id.main_weike, MicroClassActivity.class,
				R.id.main_shilu, CourseVideoActivity.class,
				R.id.main_zhanping, ExhibitionWebviewActivity.class,
				R.id.main_huodong, ExhibitionWebviewActivity.class,
				R.id.found_class_space, ClassSpaceActivity.class,
				R.id.found_classic, DirectSeedingActivity.class);
	}

	static String text(Activity screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}
}
