package com.selbezo;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.dalrilio.PhoneBindActity;
import com.dalrilio.TopActivity;
import com.velnora.cb.usemars.MarsControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: 校园 first, the first-run guide, the bind-phone prompt, five tabs, the no-network bar. */
public class MainScreenTest extends JobTest {

	@Test
	public void aFirstRunShowsTheGuideThenAsksToBindAPhoneAndEachTabShowsItsPanel() throws Exception {
		server().users.get(10002L).put("phone", "");
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		host.until(() -> MarsControl.getSingleton().studySchoolInfoResponse != null && MarsControl.getSingleton().myShoolInfo != null
				&& MarsControl.getSingleton().groupInfoList != null, WAIT);
		assertEquals(1001, MarsControl.getSingleton().studySchoolInfoResponse.getClassid());
		assertEquals("实验中学", MarsControl.getSingleton().myShoolInfo.getSchoolInfo().getSchoolName());
		assertEquals(2, MarsControl.getSingleton().groupInfoList.size());
		assertShows(top, R.id.main_friend_image, R.drawable.menu_school_on, R.id.home_pager);
		assertEquals(View.GONE, top.findViewById(R.id.main_layout).getVisibility());

		assertEquals(R.drawable.g1, drawable(top, R.id.guide_image));
		for (int page = 2; page <= 4; page++) {
			click(top, R.id.guide_next);
		}
		assertEquals(R.drawable.g4, drawable(top, R.id.guide_image));
		waitForText("知道了");
		click(top, R.id.guide_next);
		assertEquals(View.GONE, top.findViewById(R.id.guide_relative).getVisibility());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_bind_phone).performClick();
		host.waitFor(PhoneBindActity.class, WAIT).finish();
		host.waitFor(TopActivity.class, WAIT);

		click(top, R.id.main_information);
		assertShows(top, R.id.main_information_image, R.drawable.menu_message_on, R.id.sliderLv);
		click(top, R.id.main_demand);
		assertShows(top, R.id.main_demand_image, R.drawable.menu_course_on, R.id.ly_course_count);
		click(top, R.id.main_found);
		assertShows(top, R.id.main_found_image, R.drawable.menu_find_on, R.id.found_student);
		click(top, R.id.main_me);
		assertShows(top, R.id.main_me_image, R.drawable.menu_mine_on, R.id.setting_school);
		assertEquals(R.drawable.menu_school_nor, drawable(top, R.id.main_friend_image));
		click(top, R.id.main_friend);
		assertShows(top, R.id.main_friend_image, R.drawable.menu_school_on, R.id.home_pager);

		ConnectivityManager connectivity = (ConnectivityManager) top.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		click(top, R.id.main_found);
		waitForText("当前网络不可用，请检查网络设置");
	}

	/** The tab's icon is lit and the view of its panel is shown, alone of the panels. */
	private static void assertShows(TopActivity top, int icon, int lit, int panelView) {
		assertEquals(lit, drawable(top, icon));
		assertTrue(top.findViewById(panelView).isShown());
		int shown = 0;
		for (int view : new int[]{R.id.sliderLv, R.id.ly_course_count, R.id.home_pager, R.id.found_student, R.id.setting_school}) {
			shown += top.findViewById(view) != null && top.findViewById(view).isShown() ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	private static int drawable(TopActivity top, int id) {
		return shadowOf(((ImageView) top.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
