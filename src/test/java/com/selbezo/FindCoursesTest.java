package com.selbezo;

import android.widget.ListView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.BoutiqueSearchActivity;
import com.dalrilio.boutique.BoutiqueSearchResultActivity;
import com.dalrilio.boutique.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

/** On a phone's screen (Robolectric's default is smaller than the course pages' fixed header). */
@Config(qualifiers = "w360dp-h740dp")
public class FindCoursesTest extends JobTest {

	@Test
	public void anEmptySearchCantBeSentAKeywordFindsTheCourseWhoseCatalogueTheDetailShows() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_friend);
		click(top, R.id.main_search);
		BoutiqueSearchActivity search = host.waitFor(BoutiqueSearchActivity.class, WAIT);
		assertFalse("an empty search can't be sent", search.findViewById(R.id.search_search).isEnabled());
		type(search, R.id.setting_school_edit, "数学");
		click(search, R.id.search_search);
		BoutiqueSearchResultActivity result = host.waitFor(BoutiqueSearchResultActivity.class, WAIT);
		waitForText("七年级数学精讲");
		ListView list = (ListView) result.findViewById(R.id.sliderLv);
		list.performItemClick(null, 1, 0);
		host.waitFor(CourseDetailActivity.class, WAIT);
		waitForText("有理数的概念");
	}
}
