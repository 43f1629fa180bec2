package com.selbezo;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.dalrilio.TopActivity;
import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.exhibition.UploadPicActivity;
import com.renlelin.util.JavaScriptExhibition;
import com.velnora.cb.usemars.MarsControl;

import org.junit.Test;

import static com.selbezo.SpaceTest.get;
import static com.selbezo.SpaceTest.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExhibitionTest extends JobTest {

	/** 10001 logs in and opens the exhibition pages from the home tab's entry, once he has his web session. */
	static ExhibitionWebviewActivity openExhibitions(JobTest test, int entry) throws Exception {
		test.startApp();
		test.logIn("10001", "123456");
		TopActivity top = test.host.waitFor(TopActivity.class, WAIT);
		test.host.until(() -> test.server().webSessions.containsKey(10001L), WAIT);
		click(top, entry);
		return test.host.waitFor(ExhibitionWebviewActivity.class, WAIT);
	}

	private static void back(ExhibitionWebviewActivity web) {
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void picturesOfAWorkAreCompressedUploadedSubmittedAndTheExhibitionRefreshedThenBackStepsThroughThePages() throws Exception {
		SpaceTest.takePictures(2);
		ExhibitionWebviewActivity web = openExhibitions(this, R.id.main_zhanping);
		String list = shownUrl(web, R.id.interspace_web);
		assertTrue(get(list).contains("书法作品展: 0件作品"));

		// the page goes on to the exhibition, which offers the upload
		String detail = server().webApi("ShiShengZhanPing", "app_embed_presentation_detail").replace("[userid]", "10001")
				.replace("[token]", MarsControl.getSingleton().sessionKey).replace("[presentationid]", "801").replace("[cityid]", "1");
		shadowOf((WebView) web.findViewById(R.id.interspace_web)).pushEntryToHistory(list);
		shadowOf((WebView) web.findViewById(R.id.interspace_web)).pushEntryToHistory(detail);
		JavaScriptExhibition page = new JavaScriptExhibition();
		page.setFlag(3);
		page.uploadWork("801", "");
		UploadPicActivity upload = host.waitFor(UploadPicActivity.class, WAIT);
		click(upload, R.id.txt_submit);
		waitForText("当前无图片");

		GridView grid = (GridView) upload.findViewById(R.id.gridview);
		SpaceTest.addPictures(this, upload, grid, 2);
		click(upload, R.id.txt_submit);
		host.until(() -> web == host.front, WAIT);
		assertEquals("javascript:refreshRecord()", shownUrl(web, R.id.interspace_web));
		assertTrue(get(list).contains("书法作品展: 1件作品"));
		assertTrue(get(detail).contains("王老师: 2张"));

		// back: from a work to the exhibition, from there to the list, from the list out
		back(web);
		assertEquals("javascript:goDetailes()", shownUrl(web, R.id.interspace_web));
		page.setFlag(2);
		back(web);
		assertEquals("javascript:goIndex()", shownUrl(web, R.id.interspace_web));
		page.setFlag(1);
		back(web);
		host.waitFor(TopActivity.class, WAIT);
	}
}
