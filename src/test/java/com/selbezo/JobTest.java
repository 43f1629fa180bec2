package com.selbezo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrilio.LoginActivity;
import com.dalrilio.LoginSchoolActivity;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.SettingSchoolNewGradeActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ContactsActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A job run from the app's start, through its own screens, with the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected static final long WAIT = 20000;
	protected final AppHost host = new AppHost();

	/**
	 * Robolectric ends each test with Application.onTerminate, which no device calls; there the
	 * app closes its session again (getClose). A main screen whose session the job already closed
	 * (getClose marks it with exitFlag) is gone for that, as it is in a real process, whether or
	 * not the host has destroyed it yet.
	 */
	@After
	public void mainScreenClosedByTheJobIsGone() {
		if (TopActivity.topActivity != null
				&& (TopActivity.topActivity.isDestroyed() || TopActivity.topActivity.exitFlag == 1)) {
			TopActivity.topActivity = null;
		}
	}

	protected StandInServer server() {
		return StandInServer.get();
	}

	/** Starts the app as the launcher does and grants the storage permission. */
	protected void startApp() {
		host.launch();
		host.answerStorage(true);
	}

	protected LoginActivity loginScreen() {
		return host.waitFor(LoginActivity.class, WAIT);
	}

	/** Back to the main screen, then 我的 > 设置 > 退出登录. */
	protected LoginActivity logOut() {
		while (!(host.front instanceof TopActivity)) {
			host.front.finish();
			host.step();
		}
		click(host.front, R.id.main_me);
		click(host.front, R.id.information_setting);
		click(host.waitFor(com.dalrilio.SettingActivity.class, WAIT), R.id.exit_login_bt);
		return loginScreen();
	}

	/** Types account and password on the login screen and presses 登录. */
	protected void logIn(String account, String password) {
		LoginActivity login = loginScreen();
		type(login, R.id.account_text, account);
		type(login, R.id.pass_text, password);
		click(login, R.id.login);
	}

	/** A student without school data, logged in on the given host, picks only his grade. */
	protected static void chooseGrade(AppHost host, int grade) {
		click(host.waitFor(LoginSchoolActivity.class, WAIT), R.id.grade_but);
		click(host.waitFor(SettingSchoolNewGradeActivity.class, WAIT), grade);
	}

	/** On the phone screen: a refused number shows the refusal, then the other asks for a captcha. */
	protected PhoneConfirmActivity captchaFor(String refusedPhone, String refusal, String phone) throws Exception {
		PhoneRegisterActivity screen = host.waitFor(PhoneRegisterActivity.class, WAIT);
		type(screen, R.id.et_phone, refusedPhone);
		click(screen, R.id.btn_rigister);
		waitForText(refusal);
		type(screen, R.id.et_phone, phone);
		click(screen, R.id.btn_rigister);
		return host.waitFor(PhoneConfirmActivity.class, WAIT);
	}

	/** Clears the field and types the text key by key, as a user does. */
	protected static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		focus(screen, field);
		field.setText("");
		for (char key : text.toCharArray()) {
			field.append(String.valueOf(key));
		}
	}

	protected static void click(Activity screen, int id) {
		assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), screen.findViewById(id).isEnabled());
		screen.findViewById(id).performClick();
	}

	/** Puts the input focus on the view, as a user's tap does (Robolectric tracks it apart). */
	protected static void focus(Activity screen, View view) {
		view.requestFocus();
		shadowOf(screen).setCurrentFocus(view);
	}

	/** Runs the app until the front screen shows the text (in a view, a toast or a message bar). */
	protected void waitForText(String text) throws Exception {
		host.until(() -> AppHost.texts(host.front).contains(text) || text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
	}

	/** Runs the app for a while, for what must not happen. */
	protected void settle() {
		for (int i = 0; i < 30; i++) {
			host.step();
		}
	}

	/** The message sound the app plays (res/raw/prompt), known to the host's media player as a device's file is. */
	@org.junit.Before
	public void promptSoundPlays() {
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
				"android.resource://" + org.robolectric.RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.prompt),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Taps each entry of the panel in turn (an id, then the screen it opens) and comes back to the main screen. */
	@SuppressWarnings("unchecked")
	protected void opensEach(View panel, Object... entries) {
		for (int i = 0; i < entries.length; i += 2) {
			View entry = panel.findViewById((Integer) entries[i]);
			assertTrue("enabled: " + entry.getResources().getResourceEntryName(entry.getId()), entry.isEnabled());
			entry.performClick();
			host.waitFor((Class<? extends Activity>) entries[i + 1], WAIT).finish();
			host.waitFor(TopActivity.class, WAIT);
		}
	}

	/** Taps the row or button that shows the text on the front screen (its clickable holder). */
	protected void clickText(String text) throws Exception {
		waitForText(text);
		View view = find(host.front.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The visible text view that shows the text, or null. */
	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Logs in (starting the app first when it is not running) and opens 通讯录 from the messages tab. */
	protected ContactsActivity openContacts(String account) {
		if (host.front == null) {
			startApp();
		}
		logIn(account, "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_information);
		click(top, R.id.contacts_entry);
		return host.waitFor(ContactsActivity.class, WAIT);
	}

	/** The course shop: 校园 tab, search, the first result's detail showing its catalogue. */
	protected com.dalrilio.boutique.CourseDetailActivity openCourse(String keyword, String title, String video) throws Exception {
		Activity result = searchCourses(keyword);
		waitForText(title);
		((android.widget.ListView) result.findViewById(R.id.sliderLv)).performItemClick(null, 1, 0);
		com.dalrilio.boutique.CourseDetailActivity detail = host.waitFor(com.dalrilio.boutique.CourseDetailActivity.class, WAIT);
		waitForText(video);
		return detail;
	}

	/** Logs in and opens 班级微课 (MicroClassActivity) from the 校园 tab. */
	protected com.dalrilio.boutique.MicroClassActivity openMicroClasses(String account) {
		startApp();
		logIn(account, "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_friend);
		click(top, R.id.main_weike);
		return host.waitFor(com.dalrilio.boutique.MicroClassActivity.class, WAIT);
	}

	/** As the student: 我的购买, the bought course in the player, its video tapped in the catalogue. */
	protected com.dalrilio.boutique.CoursePlayActivity playBoughtVideo() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_purchase);
		Activity bought = host.waitFor(com.dalrilio.boutique.MyBuyListActivity.class, WAIT);
		waitForText("中考语文冲刺");
		waitForText("共1套课程");
		((android.support.v7.widget.RecyclerView) bought.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
		com.dalrilio.boutique.CoursePlayActivity play = host.waitFor(com.dalrilio.boutique.CoursePlayActivity.class, WAIT);
		waitForText("记叙文阅读");
		((android.widget.ExpandableListView) play.findViewById(R.id.expListview)).performItemClick(null, 1, 0);
		return play;
	}

	/** The course shop's search from the 校园 tab: the keyword's results. */
	protected com.dalrilio.boutique.BoutiqueSearchResultActivity searchCourses(String keyword) {
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_friend);
		click(top, R.id.main_search);
		Activity search = host.waitFor(com.dalrilio.boutique.BoutiqueSearchActivity.class, WAIT);
		type(search, R.id.setting_school_edit, keyword);
		click(search, R.id.search_search);
		return host.waitFor(com.dalrilio.boutique.BoutiqueSearchResultActivity.class, WAIT);
	}

	/** Opens the chat with the friend (name, account) from the contacts, as 10001. */
	protected com.dalrilio.contacts.ChatSingleMars chatWith(String friend, String account) throws Exception {
		openContacts("10001");
		clickText(friend);
		Activity profile = host.waitFor(com.dalrilio.contacts.ContactFriendInfoActivity.class, WAIT);
		waitForText(account);
		click(profile, R.id.btn_send);
		return host.waitFor(com.dalrilio.contacts.ChatSingleMars.class, WAIT);
	}

	/** The messages kept offline for the user, as "content type:content". */
	protected String offline(long userid) throws Exception {
		StringBuilder kept = new StringBuilder();
		org.json.JSONArray messages = server().seed.optJSONArray("messages");
		for (int i = 0; messages != null && i < messages.length(); i++) {
			org.json.JSONObject message = messages.getJSONObject(i);
			if (message.getLong("to") == userid) {
				kept.append(message.getInt("content_type")).append(':').append(message.getString("content")).append(' ');
			}
		}
		return kept.toString().trim();
	}

	/** Long-presses the chat message's text and picks the menu's entry. */
	protected void menu(String message, String entry) throws Exception {
		waitForText(message);
		find(host.front.getWindow().getDecorView(), message).performLongClick();
		android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (entry.equals(((TextView) row.findViewById(R.id.school_dialog_text)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no " + entry);
	}

	/** 通讯录, its + (add a friend) and the search bar: the user search. */
	protected com.dalrilio.contacts.ContactAddFriendActivity openUserSearch(String account) {
		click(openContacts(account), R.id.main_header_function);
		click(host.waitFor(com.dalrilio.contacts.ContactChannelActivity.class, WAIT), R.id.ly_search);
		return host.waitFor(com.dalrilio.contacts.ContactAddFriendActivity.class, WAIT);
	}

	/** Opens the group's chat from 通讯录 > 群聊, as 10001. */
	protected com.dalrilio.contacts.ChatSingleMars groupChat(String group) throws Exception {
		openContacts("10001");
		clickText("群聊");
		clickText(group);
		return host.waitFor(com.dalrilio.contacts.ChatSingleMars.class, WAIT);
	}
}
