package com.selbezo;

import android.view.View;

import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.TopActivity;
import com.renlelin.video.TVShowActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 发现: a class activity posted by another lights its red point until the class space is opened; each entry opens its screen. */
public class FoundTest extends JobTest {

	@Test
	public void aClassActivityPostedByTheTeacherLightsTheStudentsRedPointAndEachEntryOpensItsScreen() throws Exception {
		// the class teacher posts a photo to the class space while the student is away
		ClassSpaceActivity space = ClassSpaceTest.openClassSpace(this, "10001");
		click(space, R.id.main_header_function);
		ClassSpaceUploadVideoActivity post = host.waitFor(ClassSpaceUploadVideoActivity.class, WAIT);
		type(post, R.id.album_xiangfa, "运动会合影");
		ClassSpaceTest.postPhoto(this, post);
		logOut();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_found);
		View found = panel(top);
		View point = found.findViewById(R.id.iv_redPoint);
		host.until(() -> point.getVisibility() == View.VISIBLE, WAIT);
		// the panel lights from the notice's class id at once; the main screen records it a step later
		host.until(() -> !top.adapter.selectClassNum().isEmpty(), WAIT);

		opensEach(found,
				R.id.found_class_space, ClassSpaceActivity.class,
				R.id.found_classic, DirectSeedingActivity.class);
		// the campus TV is left once its current show is on (a detail arriving later meets a gone screen)
		found.findViewById(R.id.found_coach).performClick();
		TVShowActivity tv = host.waitFor(TVShowActivity.class, WAIT);
		host.until(() -> tv.findViewById(R.id.rl_current_tv).getVisibility() == View.VISIBLE, WAIT);
		tv.finish();
		host.waitFor(TopActivity.class, WAIT);
		assertEquals("the class space was seen", View.GONE, point.getVisibility());
	}

	/** The 发现 panel (its ids repeat some of 校园's). */
	static View panel(TopActivity top) {
		View view = top.findViewById(R.id.found_student);
		while (((View) view.getParent()).getId() != R.id.top_layout) {
			view = (View) view.getParent();
		}
		return view;
	}
}
