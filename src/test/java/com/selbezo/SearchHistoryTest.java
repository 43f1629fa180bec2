package com.selbezo;

import android.widget.ListView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.BoutiqueSearchActivity;
import com.dalrilio.boutique.BoutiqueSearchResultActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The course search page remembers the searches (ACache), shows them on the next open and clears them. */
@Config(qualifiers = "w360dp-h740dp")
public class SearchHistoryTest extends JobTest {

	private BoutiqueSearchActivity openSearch(TopActivity top) {
		click(top, R.id.main_search);
		return host.waitFor(BoutiqueSearchActivity.class, WAIT);
	}

	private static ListView history(BoutiqueSearchActivity search) {
		return (ListView) search.findViewById(R.id.search_list);
	}

	@Test
	public void aSearchShowsOnTheNextOpenAndSearchesAgainUntilTheHistoryIsCleared() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_friend);
		BoutiqueSearchActivity search = openSearch(top);
		assertEquals(0, history(search).getCount());
		type(search, R.id.setting_school_edit, "数学");
		click(search, R.id.search_search);
		host.waitFor(BoutiqueSearchResultActivity.class, WAIT).finish();
		host.waitFor(BoutiqueSearchActivity.class, WAIT);
		click(search, R.id.search_break);
		host.waitFor(TopActivity.class, WAIT);
		// the next open shows it; tapped, it searches again
		search = openSearch(top);
		waitForText("数学");
		history(search).performItemClick(history(search).getChildAt(0), 0, 0);
		host.waitFor(BoutiqueSearchResultActivity.class, WAIT);
		waitForText("七年级数学精讲");
		host.front.finish();
		host.waitFor(BoutiqueSearchActivity.class, WAIT);
		// cleared, it stays cleared on the next open
		click(search, R.id.search_clear);
		assertEquals(0, history(search).getCount());
		click(search, R.id.search_break);
		host.waitFor(TopActivity.class, WAIT);
		assertEquals(0, history(openSearch(top)).getCount());
	}
}
