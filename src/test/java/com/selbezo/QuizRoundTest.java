package com.selbezo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.AnswerErrorSetActivity;
import com.dalrilio.learning.AnswerIntegralActivity;
import com.dalrilio.learning.AnswerResultActivity;
import com.dalrilio.learning.AnswerResultFailActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LevelListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class QuizRoundTest extends GameScreens {

	@Test
	public void aRoundAllRightPassesTheLevelAndTheNextOneCostsMoreThanIsLeft() throws Exception {
		HomePageActivity home = openGame("10002");
		LevelListActivity map = levelMap(home, 10002, R.id.btn_primary);
		AnswerActivity round = play(map, 0);
		click(round, R.id.answer_next);
		waitForText("请先选择答案");
		assertEquals("1/3", text(round.getWindow().getDecorView(), R.id.answer_num_size));
		answer(round, R.id.answer_A);
		assertEquals("A：正确", text(round.getWindow().getDecorView(), R.id.answer_A));
		answer(round, R.id.answer_A);
		assertEquals("提交", text(round.getWindow().getDecorView(), R.id.answer_next));
		answer(round, R.id.answer_A);

		View result = host.waitFor(AnswerResultActivity.class, WAIT).getWindow().getDecorView();
		assertEquals("第一关", text(result, R.id.answer_title));
		assertEquals("+10", text(result, R.id.answer_integral));
		assertEquals("+60", text(result, R.id.answer_exp));
		assertEquals(15, player(10002).getInt("score"));
		assertEquals(1, player(10002).getInt("scene_primary"));
		View homeScreen = home.getWindow().getDecorView();
		assertEquals("15", text(homeScreen, R.id.txt_integral_value));
		assertEquals("秀才", text(homeScreen, R.id.txt_title_value));
		assertEquals("60/199", text(homeScreen, R.id.txt_experience_bar));
		assertEquals("1", text(homeScreen, R.id.txt_through_value));

		click(host.front, R.id.answer_result_next);
		host.waitFor(LevelListActivity.class, WAIT);
		RecyclerView levels = page((ViewPager) map.findViewById(R.id.viewPager), "第1关");
		tapItem(levels, 0);
		assertEquals("0点", text(dialog().getWindow().getDecorView(), R.id.txt_score));
		assertEquals("重复闯关将获得少量经验奖励", text(dialog().getWindow().getDecorView(), R.id.answer_describe));
		dialog().findViewById(R.id.btn_cancel).performClick();
		tapItem(levels, 1);
		host.until(() -> dialog().isShowing(), WAIT);
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.ly_lack_integral).getVisibility());
		dialog().findViewById(R.id.btn_rule).performClick();
		host.waitFor(AnswerIntegralActivity.class, WAIT);
	}

	@Test
	public void aWrongAnswerFailsTheRoundAndTheReviewShowsIt() throws Exception {
		HomePageActivity home = openGame("10002");
		answer(play(levelMap(home, 10002, R.id.btn_junior), 0), R.id.answer_B, R.id.answer_A);

		AnswerResultFailActivity fail = host.waitFor(AnswerResultFailActivity.class, WAIT);
		assertTrue(player(10002).getJSONArray("errors").toString().contains("7"));
		click(fail, R.id.answer_result_see);
		ListView wrong = (ListView) host.waitFor(AnswerErrorSetActivity.class, WAIT).findViewById(R.id.answer_error_list);
		assertEquals(1, wrong.getAdapter().getCount());
		assertEquals("1：「海内存知己」的下一句是？", text(wrong.getAdapter().getView(0, null, wrong), R.id.error_name));
	}

	@Test
	public void leavingMidRoundAsksFirst() throws Exception {
		HomePageActivity home = openGame("10002");
		AnswerActivity round = play(levelMap(home, 10002, R.id.btn_junior), 0);
		round.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shows(dialog().getWindow().getDecorView(), "是否要退出闯关？"));
		dialog().findViewById(android.R.id.button2).performClick();
		settle();
		assertFalse(round.isFinishing());

		click(round, R.id.main_header_back);
		dialog().findViewById(android.R.id.button1).performClick();
		host.waitFor(LevelListActivity.class, WAIT);
		assertTrue(round.isDestroyed());
	}
}
