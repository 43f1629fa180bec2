package com.selbezo;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrilio.LoginActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LevelListActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The quiz game 诗词闯关's screens as its job tests reach them. */
public abstract class GameScreens extends JobTest {

	/** The game's music (assets/music) plays as a minute of sound. */
	@Before
	public void musicPlays() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Logs in (unless a test before in the class left the login saved) and opens the game from the
	 * 发现 tab once the web session it asks with is there.
	 */
	protected HomePageActivity openGame(String account) throws Exception {
		startApp();
		host.until(() -> host.front instanceof LoginActivity || host.front instanceof TopActivity, WAIT);
		if (host.front instanceof LoginActivity) {
			logIn(account, "123456");
		}
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> OkhttpRequest.getInstance().sessionKey != null, WAIT);
		click(top, R.id.main_found);
		top.findViewById(R.id.play_game).performClick();
		return host.waitFor(HomePageActivity.class, WAIT);
	}

	/**
	 * A test's screens stay registered on the app's EventBus (a static the next test in the class
	 * shares) unless they ended; a real process has lost them by then.
	 */
	@After
	public void screensLeaveTheEventBus() {
		for (Activity screen : host.started) {
			if (EventBus.getDefault().isRegistered(screen)) {
				EventBus.getDefault().unregister(screen);
			}
		}
	}

	/** From the game home once its info is in: the level map of the period chosen (btn_primary, btn_junior). */
	protected LevelListActivity levelMap(HomePageActivity home, long userid, int periodButton) throws Exception {
		host.until(() -> String.valueOf(player(userid).optInt("score"))
				.equals(text(home.getWindow().getDecorView(), R.id.txt_integral_value)), WAIT);
		tapItem((RecyclerView) home.findViewById(R.id.recyclerview), 0);
		LevelListActivity map = host.waitFor(LevelListActivity.class, WAIT);
		dialog().findViewById(periodButton).performClick();
		ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
		host.until(() -> pager.getAdapter() != null, WAIT);
		return map;
	}

	/** Taps the level at the position of the map's first page and starts it with the dialog's 开始. */
	protected AnswerActivity play(LevelListActivity map, int position) throws Exception {
		tapItem(page((ViewPager) map.findViewById(R.id.viewPager), "第1关"), position);
		host.until(() -> dialog().isShowing(), WAIT);
		dialog().findViewById(R.id.btn_sure).performClick();
		AnswerActivity round = host.waitFor(AnswerActivity.class, WAIT);
		host.until(() -> text(round.getWindow().getDecorView(), R.id.answer_num_size).startsWith("1/"), WAIT);
		return round;
	}

	/** For each question in turn picks the option (R.id.answer_A to answer_D) and goes on with 下一题 or 提交. */
	protected void answer(AnswerActivity round, int... options) {
		for (int option : options) {
			click(round, option);
			click(round, R.id.answer_next);
		}
	}

	/** The pager's page whose levels start with the one named. */
	protected RecyclerView page(ViewPager pager, String first) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			RecyclerView page = laidOut((RecyclerView) pager.getChildAt(i));
			if (first.equals(text(page.findViewHolderForAdapterPosition(0).itemView, R.id.txt_level))) {
				return page;
			}
		}
		throw new AssertionError("no page from " + first);
	}

	/** The player's game record the stand-in server keeps. */
	protected JSONObject player(long userid) throws Exception {
		StandInServer server = server();
		synchronized (server) {
			for (int i = 0; i < server.seed.getJSONArray("game_players").length(); i++) {
				if (server.seed.getJSONArray("game_players").getJSONObject(i).getLong("userid") == userid) {
					return server.seed.getJSONArray("game_players").getJSONObject(i);
				}
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether a visible text under the view reads the text. */
	protected static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The popup window shown last. */
	protected PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected View popup() {
		return popupWindow().getContentView();
	}

	protected Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the list's item at the position. */
	protected void tapItem(RecyclerView list, int position) {
		laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** The list laid out as on a phone's screen. */
	protected static RecyclerView laidOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}
}
