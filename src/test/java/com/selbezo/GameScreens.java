package com.selbezo;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrilio.LoginActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.json.JSONObject;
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
