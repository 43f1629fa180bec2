package com.selbezo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LeaderboardActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LeaderboardTest extends GameScreens {

	@Test
	public void aPlayerWhoJoinsTheRankingSeesHisRowUnderThePodiumAndAPlayersCard() throws Exception {
		HomePageActivity home = openGame("10002");
		host.until(() -> "10".equals(text(home.getWindow().getDecorView(), R.id.txt_integral_value)), WAIT);
		click(home, R.id.txt_leaderboard);
		dialog().findViewById(R.id.btn_disagreen).performClick();
		ViewPager pager = (ViewPager) host.waitFor(LeaderboardActivity.class, WAIT).findViewById(R.id.viewPager);
		host.until(() -> pager.getAdapter() != null, WAIT);
		assertEquals(0, list(pager, 0).getAdapter().getItemCount());
		click(host.front, R.id.main_header_back);

		host.waitFor(HomePageActivity.class, WAIT);
		click(home, R.id.txt_leaderboard);
		dialog().findViewById(R.id.btn_agreen).performClick();
		LeaderboardActivity board = host.waitFor(LeaderboardActivity.class, WAIT);
		ViewPager joined = (ViewPager) board.findViewById(R.id.viewPager);
		host.until(() -> joined.getAdapter() != null && joined.getAdapter().getCount() == 3, WAIT);
		assertEquals(1, player(10002).getInt("join_ranking"));
		View school = (View) list(joined, 1).getParent();
		assertEquals("陈诗诗", text(school, R.id.txt_one_name));
		assertEquals("刘子墨", text(school, R.id.txt_two_name));
		assertEquals("周雨桐", text(school, R.id.txt_three_name));
		View mine = laidOut(list(joined, 1)).findViewHolderForAdapterPosition(0).itemView;
		assertEquals("我", text(mine, R.id.txt_name));
		assertEquals("4", text(mine, R.id.txt_rank));

		click(board, R.id.txt_city);
		RecyclerView city = list(joined, 2);
		assertEquals("吴一鸣", text(laidOut(city).findViewHolderForAdapterPosition(1).itemView, R.id.txt_name));
		tapItem(city, 1);
		assertEquals("吴一鸣", text(popup(), R.id.txt_name_value));
		assertEquals("2", text(popup(), R.id.txt_through_value));
		popupWindow().dismiss();
		((View) city.getParent()).findViewById(R.id.iv_one_face).performClick();
		assertEquals("读书破万卷", text(popup(), R.id.txt_declaration_value));
	}

	/** The ranking list below the podium, of the page whose list has the rows given. */
	private static RecyclerView list(ViewPager pager, int rows) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recy_board);
			if (list.getAdapter().getItemCount() == rows) {
				return list;
			}
		}
		throw new AssertionError("no list of " + rows);
	}
}
