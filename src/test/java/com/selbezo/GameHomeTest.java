package com.selbezo;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerRuleActivity;
import com.dalrilio.learning.HomePageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameHomeTest extends GameScreens {

	@Test
	public void theHomeShowsThePlayerAndKeepsANewMottoAfterRefusingAnEmptyOne() throws Exception {
		HomePageActivity home = openGame("10002");
		host.until(() -> "10".equals(text(home.getWindow().getDecorView(), R.id.txt_integral_value)), WAIT);
		View screen = home.getWindow().getDecorView();
		assertEquals("李同学", text(screen, R.id.txt_name_value));
		assertEquals("白衣", text(screen, R.id.txt_title_value));
		assertEquals("0/49", text(screen, R.id.txt_experience_bar));
		assertEquals("0", text(screen, R.id.txt_through_value));

		click(home, R.id.iv_modify);
		View edit = popup();
		edit.findViewById(R.id.btn_send).performClick();
		assertTrue(popupWindow().isShowing());
		((EditText) edit.findViewById(R.id.edt_description)).setText("书山有路勤为径");
		edit.findViewById(R.id.btn_send).performClick();
		host.until(() -> "书山有路勤为径".equals(player(10002).optString("motto")), WAIT);

		click(home, R.id.main_header_back);
		HomePageActivity again = openAgain();
		host.until(() -> "书山有路勤为径".equals(text(again.getWindow().getDecorView(), R.id.txt_declaration)), WAIT);
	}

	@Test
	public void theMenuTurnsTheMusicOffAndOnAndOpensTheRules() throws Exception {
		HomePageActivity home = openGame("10002");
		click(home, R.id.main_header_function);
		View menu = popup();
		assertEquals("音乐已开", text(menu, R.id.txt_music));
		menu.findViewById(R.id.ly_music_setting).performClick();
		assertEquals("close", home.getSharedPreferences("game_music", Context.MODE_PRIVATE).getString("switchState", ""));
		assertEquals("音乐已关", text(menu, R.id.txt_music));
		menu.findViewById(R.id.ly_music_setting).performClick();
		assertEquals("open", home.getSharedPreferences("game_music", Context.MODE_PRIVATE).getString("switchState", ""));

		click(home, R.id.main_header_function);
		menu.findViewById(R.id.ly_game_rule).performClick();
		host.waitFor(AnswerRuleActivity.class, WAIT);
	}

	@Test
	public void withoutAWebSessionTheHomeShowsTheServersRefusal() throws Exception {
		HomePageActivity home = openGame("10002");
		click(home, R.id.main_header_back);
		synchronized (server()) {
			server().webSessions.remove(10002L);
		}
		openAgain();
		waitForText("会话已失效，请重新登录");
	}

	private HomePageActivity openAgain() {
		host.waitFor(TopActivity.class, WAIT).findViewById(R.id.play_game).performClick();
		return host.waitFor(HomePageActivity.class, WAIT);
	}
}
