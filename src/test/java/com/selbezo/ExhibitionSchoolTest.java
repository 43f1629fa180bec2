package com.selbezo;

import android.webkit.WebView;
import android.widget.GridView;

import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;
import com.renlelin.util.JavaScriptExhibition;

import org.junit.Test;

import static com.selbezo.SpaceTest.get;
import static com.selbezo.SpaceTest.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExhibitionSchoolTest extends JobTest {

	@Test
	public void aSchoolActivitysWorkGoesUpWithTheWebSessionAndThePageIsRefreshed() throws Exception {
		SpaceTest.takePictures(1);
		ExhibitionWebviewActivity web = ExhibitionTest.openExhibitions(this, R.id.main_huodong);
		String list = shownUrl(web, R.id.interspace_web);
		assertTrue(get(list).contains("校园科技节: 0件作品"));

		// the page opens the activity: a school page, whose upload is the school's
		WebView view = (WebView) web.findViewById(R.id.interspace_web);
		String activity = server().webApi("mobile", "action_view").replace("[userid]", "10001").replace("[id]", "803");
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, activity);
		assertTrue(get(activity).contains("<h1>校园科技节</h1>"));
		new JavaScriptExhibition().uploadWork("803", "");
		UploadPicSchoolActivity upload = host.waitFor(UploadPicSchoolActivity.class, WAIT);
		GridView grid = (GridView) upload.findViewById(R.id.gridview);
		SpaceTest.addPictures(this, upload, grid, 1);
		click(upload, R.id.txt_submit);
		host.until(() -> web == host.front, WAIT);
		assertEquals("javascript:refreshRecord()", shownUrl(web, R.id.interspace_web));
		assertTrue(get(list).contains("校园科技节: 1件作品"));
		assertTrue(get(activity).contains("王老师: 1张"));
	}
}
