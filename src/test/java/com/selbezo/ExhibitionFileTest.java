package com.selbezo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.dalrilio.exhibition.BoradcastPlayActivity;
import com.dalrilio.exhibition.ExhibitionDetailsFileActivity;
import com.dalrilio.exhibition.ExhibitionFileActivity;
import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.renlelin.util.DialogSure;
import com.renlelin.util.JavaScriptExhibition;
import com.renlelin.util.OverallSituation;
import com.velnora.cb.usemars.MarsControl;

import org.junit.Test;

import java.io.File;

import static com.selbezo.SpaceTest.get;
import static com.selbezo.SpaceTest.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExhibitionFileTest extends VideoJobs {

	/** The view intents the app started since `from`, for the file. */
	private boolean opened(int from, String name) {
		String file = "file://" + OverallSituation.FILEPATH + name;
		return host.external.subList(from, host.external.size()).stream()
				.anyMatch(intent -> Intent.ACTION_VIEW.equals(intent.getAction()) && file.equals(String.valueOf(intent.getData())));
	}

	@Test
	public void aWorksFileIsDownloadedWithProgressAndOpenedAndItsVideoPlays() throws Exception {
		ExhibitionWebviewActivity web = ExhibitionTest.openExhibitions(this, R.id.main_zhanping);
		// the exhibition's page hands 李同学's work's files to the bridge
		String page = get(server().webApi("ShiShengZhanPing", "app_embed_presentation_detail").replace("[userid]", "10001")
				.replace("[token]", MarsControl.getSingleton().sessionKey).replace("[presentationid]", "802").replace("[cityid]", "1"));
		int start = page.lastIndexOf("data-files='", page.indexOf("李同学: 2张")) + "data-files='".length();
		new JavaScriptExhibition().showFiles(page.substring(start, page.indexOf('\'', start)));
		ExhibitionFileActivity list = host.waitFor(ExhibitionFileActivity.class, WAIT);
		AdapterView<?> rows = listShowing(list, "画展说明.pdf");
		assertTrue(rowShows(rows, "画展说明.pdf", "pdf    3KB"));
		tapRow(rows, "画展说明.pdf");
		ExhibitionDetailsFileActivity details = host.waitFor(ExhibitionDetailsFileActivity.class, WAIT);
		waitForText("下载(3)");

		// offline the download is refused with a prompt and can be tapped again
		ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(details, R.id.resources_down);
		assertTrue(DialogSure.dialogSure.isShowing());
		assertNotNull(find(DialogSure.dialogSure.getWindow().getDecorView(), "请连接网络。"));
		DialogSure.dialogSure.dismiss();
		assertEquals(View.VISIBLE, details.findViewById(R.id.down_layout).getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// the download runs to the end and opens the file; then the button opens it
		int from = host.external.size();
		click(details, R.id.resources_down);
		host.until(() -> opened(from, "exh80202a.pdf"), WAIT);
		assertEquals(100, ((ProgressBar) details.findViewById(R.id.notice_file_bar)).getProgress());
		assertEquals(3072, new File(OverallSituation.FILEPATH + "exh80202a.pdf").length());
		waitForText("打开");
		int again = host.external.size();
		click(details, R.id.resources_down);
		host.until(() -> opened(again, "exh80202a.pdf"), WAIT);

		// back tells the exhibition's page; the video of the list plays
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:gourl()", shownUrl(web, R.id.interspace_web));
		details.finish();
		host.waitFor(ExhibitionFileActivity.class, WAIT);
		tapRow(rows, "作画过程.mp4");
		BoradcastPlayActivity play = host.waitFor(BoradcastPlayActivity.class, WAIT);
		assertEquals(server().baseUrl() + "/file/exh80202b.mp4", playing(play));
	}
}
