package com.selbezo;

import android.widget.AdapterView;

import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.InterspaceActivity;
import com.renlelin.util.JavaScriptInterface;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlbumTest extends JobTest {

	@Test
	public void aStudentOpensHisSpaceFromTheClassmatesAndPutsAPhotoIntoHisAlbum() throws Exception {
		ClassSpaceActivity space = ClassSpaceTest.openClassSpace(this, "10002");
		click(space, R.id.txt_classmate);
		waitForText("李同学");
		android.view.View name = SchoolWorkSteps.find(space.getWindow().getDecorView(), view -> view instanceof android.widget.TextView
				&& "李同学".equals(((android.widget.TextView) view).getText().toString()));
		((android.view.View) name.getParent()).findViewById(R.id.members_item_face).performClick();
		host.waitFor(InterspaceActivity.class, WAIT);

		// the space page, as its script does when the user taps 上传照片 in an album
		new JavaScriptInterface().uploadPhotos(7001);
		AlbumUploadActivity upload = host.waitFor(AlbumUploadActivity.class, WAIT);
		type(upload, R.id.album_xiangfa, "运动会");
		AdapterView<?> grid = (AdapterView<?>) upload.findViewById(R.id.album_gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(upload, R.id.photo_album_bt);
		SchoolWorkSteps.pickPhoto(host, upload);
		click(upload, R.id.album_upload);
		waitForText("上传成功");

		JSONArray photos = server().seed.getJSONArray("albums").getJSONObject(1).getJSONArray("photos");
		assertEquals(1, photos.length());
		assertEquals("运动会", photos.getJSONObject(0).getString("description"));
		assertTrue(server().files.containsKey(photos.getJSONObject(0).getString("resid")));
	}
}
