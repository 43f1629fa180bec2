package com.selbezo;

import android.view.View;

import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.AnswerResultActivity;
import com.dalrilio.learning.AnswerResultFailActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LevelListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CountdownTest extends GameScreens {

	@Test
	public void aRoundOfLessThanAMinuteTimesOutUnanswered() throws Exception {
		HomePageActivity home = openGame("10002");
		LevelListActivity map = levelMap(home, 10002, R.id.btn_junior);
		answer(play(map, 0), R.id.answer_A, R.id.answer_A);
		click(host.waitFor(AnswerResultActivity.class, WAIT), R.id.answer_result_next);
		host.waitFor(LevelListActivity.class, WAIT);
		assertEquals("无名小卒 1/10", text(map.getWindow().getDecorView(), R.id.btn_level));

		AnswerActivity round = play(map, 1);
		assertTrue(text(round.getWindow().getDecorView(), R.id.count_down).startsWith("0:0"));
		AnswerResultFailActivity timeout = host.waitFor(AnswerResultFailActivity.class, WAIT);
		assertEquals(View.GONE, timeout.findViewById(R.id.answer_result_see).getVisibility());
		assertEquals(10, player(10002).getInt("score"));
		assertEquals("10", text(home.getWindow().getDecorView(), R.id.txt_integral_value));
	}
}
