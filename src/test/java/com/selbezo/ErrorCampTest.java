package com.selbezo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.dalrilio.learning.AnswerErrorCampActivity;
import com.dalrilio.learning.HomePageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ErrorCampTest extends GameScreens {

	@Test
	public void wrongQuestionsAnsweredRightOverTwoPagesLeaveTheCampUntilNoneIsLeft() throws Exception {
		HomePageActivity home = openGame("10001");
		RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recyclerview);
		host.until(() -> "已收录11道错题".equals(text(laidOut(tiles).findViewHolderForAdapterPosition(1).itemView, R.id.txt_join)), WAIT);
		tapItem(tiles, 1);
		AnswerErrorCampActivity camp = host.waitFor(AnswerErrorCampActivity.class, WAIT);
		ViewPager pager = (ViewPager) camp.findViewById(R.id.viewPager);
		host.until(() -> pager.getAdapter().getCount() == 10, WAIT);
		assertEquals("「床前明月光」的下一句是？", text(page(pager, 1), R.id.answer_content));
		assertEquals("1/11", text(camp.getWindow().getDecorView(), R.id.answer_num_size));

		pick(pager, 1, R.id.answer_A);
		pick(pager, 2, R.id.answer_A);
		pick(pager, 3, R.id.answer_B);
		assertEquals(2, pager.getCurrentItem());
		click(camp, R.id.answer_beiti);
		RadioButton right = (RadioButton) page(pager, 3).findViewById(R.id.answer_A);
		assertTrue(right.isChecked());
		assertFalse(right.isEnabled());
		click(camp, R.id.answer_dati);
		assertEquals(View.VISIBLE, page(pager, 3).findViewById(R.id.judge_lin).getVisibility());
		pager.setCurrentItem(3);
		int[] rest = {R.id.answer_A, R.id.answer_B, R.id.answer_A, R.id.answer_A, R.id.answer_A, R.id.answer_A};
		for (int i = 0; i < rest.length; i++) {
			pick(pager, 4 + i, rest[i]);
		}
		// the last page of the first ten asks for the next ten; its answer still counts for itself
		host.until(() -> pager.getAdapter().getCount() == 11, WAIT);
		pick(pager, 10, R.id.answer_A);
		pick(pager, 11, R.id.answer_B);
		click(camp, R.id.main_header_back);
		// read as the stand-in's handlers write it, under its lock
		host.until(() -> {
			synchronized (server()) {
				return "[3]".equals(player(10001).getJSONArray("errors").toString());
			}
		}, WAIT);
		host.until(() -> "已收录1道错题".equals(text(laidOut(tiles).findViewHolderForAdapterPosition(1).itemView, R.id.txt_join)), WAIT);

		tapItem(tiles, 1);
		AnswerErrorCampActivity again = host.waitFor(AnswerErrorCampActivity.class, WAIT);
		ViewPager last = (ViewPager) again.findViewById(R.id.viewPager);
		host.until(() -> last.getAdapter().getCount() == 1, WAIT);
		pick(last, 1, R.id.answer_A);
		click(again, R.id.main_header_back);
		host.until(() -> "已收录0道错题".equals(text(laidOut(tiles).findViewHolderForAdapterPosition(1).itemView, R.id.txt_join)), WAIT);
		tapItem(tiles, 1);
		waitForText("还没有错题喔");
	}

	/** The camp's page of the question numbered so. */
	private View page(ViewPager pager, int number) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ((number + "：").equals(text(pager.getChildAt(i), R.id.answer_num))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + number);
	}

	private void pick(ViewPager pager, int number, int option) {
		page(pager, number).findViewById(option).performClick();
	}
}
