package com.selbezo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.SignInActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends GameScreens {

	@Test
	public void aSignInTurnsAMedalForItsScoreOnceADay() throws Exception {
		signedBefore(0);
		HomePageActivity home = openGame("10002");
		SignInActivity signIn = signInScreen(home);
		View screen = signIn.getWindow().getDecorView();
		assertTrue(shows(screen, "今天"));
		assertEquals("10", text(screen, R.id.txt_score_value));
		turnMedal(signIn);
		host.until(() -> player(10002).getInt("score") > 10, WAIT);
		int score = player(10002).getInt("score");
		assertTrue(score <= 16);
		assertEquals(String.valueOf(score), text(screen, R.id.txt_score_value));
		assertEquals(String.valueOf(score), text(home.getWindow().getDecorView(), R.id.txt_integral_value));
		assertFalse(signButton(screen).isEnabled());

		click(signIn, R.id.main_header_back);
		SignInActivity again = signInScreen(host.waitFor(HomePageActivity.class, WAIT));
		Button button = signButton(again.getWindow().getDecorView());
		assertEquals("今日已签", button.getText().toString());
		assertFalse(button.isEnabled());
	}

	@Test
	public void theSeventhDayOfARoundEarnsASecondMedal() throws Exception {
		signedBefore(6);
		HomePageActivity home = openGame("10002");
		SignInActivity signIn = signInScreen(home);
		int before = player(10002).getInt("score");
		turnMedal(signIn);
		host.until(() -> player(10002).getJSONObject("signin").getInt("days") == 7, WAIT);
		int seventh = player(10002).getInt("score");
		host.until(() -> shows(popup(), "翻牌获激励值 x1"), WAIT);
		turnMedal(signIn);
		host.until(() -> player(10002).getJSONObject("signin").getInt("present") == 1, WAIT);
		assertTrue(seventh > before && player(10002).getInt("score") > seventh);
		assertEquals("今日已签", signButton(signIn.getWindow().getDecorView()).getText().toString());
	}

	/** The player signed on the days before today, in a round not yet complete. */
	private void signedBefore(int days) throws Exception {
		JSONArray dates = new JSONArray();
		for (int i = days; i > 0; i--) {
			dates.put(Long.parseLong(LocalDate.now().minusDays(i).format(DateTimeFormatter.ofPattern("yyyyMMdd"))));
		}
		synchronized (server()) {
			player(10002).put("signin", new JSONObject().put("dates", dates).put("days", days).put("present", 0));
		}
	}

	/** The sign-in screen from the game home, once its days are in. */
	private SignInActivity signInScreen(HomePageActivity home) throws Exception {
		click(home, R.id.btn_sign_in);
		SignInActivity signIn = host.waitFor(SignInActivity.class, WAIT);
		RecyclerView days = (RecyclerView) signIn.findViewById(R.id.recyclerview);
		host.until(() -> days.getAdapter().getItemCount() == 7, WAIT);
		return signIn;
	}

	/** Opens the medals (unless they show) and turns the first. */
	private void turnMedal(SignInActivity signIn) {
		if (popupWindow() == null || !popupWindow().isShowing()) {
			signButton(signIn.getWindow().getDecorView()).performClick();
		}
		tapItem((RecyclerView) popup().findViewById(R.id.recyclerview), 0);
	}

	/** The screen's 签到 button (each day of the list has a label of the same id). */
	private static Button signButton(View view) {
		if (view instanceof Button && view.getId() == R.id.btn_sign_in) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button button = signButton(((ViewGroup) view).getChildAt(i));
			if (button != null) {
				return button;
			}
		}
		return null;
	}
}
