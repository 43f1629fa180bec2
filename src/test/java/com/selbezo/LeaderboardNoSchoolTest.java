package com.selbezo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dalrilio.TopActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LeaderboardActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A player with no school has the country ranking as his only page. */
public class LeaderboardNoSchoolTest extends GameScreens {

	@Test
	public void theCityTabKeepsHimOnThatPageWhereARowShowsThePlayersCard() throws Exception {
		startApp();
		logIn("10003", "123456");
		chooseGrade(host, R.id.grade8);
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> OkhttpRequest.getInstance().sessionKey != null, WAIT);
		click(top, R.id.main_found);
		top.findViewById(R.id.play_game).performClick();
		click(host.waitFor(HomePageActivity.class, WAIT), R.id.txt_leaderboard);
		dialog().findViewById(R.id.btn_agreen).performClick();
		LeaderboardActivity board = host.waitFor(LeaderboardActivity.class, WAIT);
		ViewPager pager = (ViewPager) board.findViewById(R.id.viewPager);
		host.until(() -> pager.getAdapter() != null, WAIT);
		assertEquals(1, pager.getAdapter().getCount());
		click(board, R.id.txt_city);
		RecyclerView country = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recy_board);
		assertEquals("吴一鸣", text(laidOut(country).findViewHolderForAdapterPosition(1).itemView, R.id.txt_name));
		tapItem(country, 1);
		assertEquals("吴一鸣", text(popup(), R.id.txt_name_value));
	}
}
