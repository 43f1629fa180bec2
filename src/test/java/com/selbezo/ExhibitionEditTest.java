package com.selbezo;

import android.widget.GridView;

import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.exhibition.UploadPicActivity;
import com.renlelin.util.JavaScriptExhibition;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.selbezo.SpaceTest.shownUrl;
import static org.junit.Assert.assertEquals;

public class ExhibitionEditTest extends JobTest {

	@Test
	public void anUnchangedWorkIsNotSentAndAWorkWithAPictureRemovedKeepsTheOthers() throws Exception {
		ExhibitionWebviewActivity web = ExhibitionTest.openExhibitions(this, R.id.main_zhanping);
		new JavaScriptExhibition().uploadWork("802", "80201");
		UploadPicActivity edit = host.waitFor(UploadPicActivity.class, WAIT);
		waitForText("编辑作品");
		GridView grid = (GridView) edit.findViewById(R.id.gridview);
		host.until(() -> grid.getAdapter().getCount() == 3, WAIT);
		click(edit, R.id.txt_submit);
		host.until(() -> ShadowToast.showedToast("作品无变动"), WAIT);

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.members_item_delete).performClick();
		host.until(() -> grid.getAdapter().getCount() == 2, WAIT);
		click(edit, R.id.txt_submit);
		host.until(() -> web == host.front, WAIT);
		assertEquals("javascript:refreshRecord()", shownUrl(web, R.id.interspace_web));
		JSONArray files = server().seed.getJSONArray("exhibitions").getJSONObject(1).getJSONArray("works").getJSONObject(0).getJSONArray("files");
		assertEquals(1, files.length());
		assertEquals("exh80201b.jpg", files.getJSONObject(0).getString("fileid"));
	}
}
