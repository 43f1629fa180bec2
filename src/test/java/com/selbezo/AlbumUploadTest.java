package com.selbezo;

import android.widget.GridView;

import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.InterspaceActivity;
import com.renlelin.util.JavaScriptInterface;

import org.junit.Test;

import static com.selbezo.SpaceTest.get;
import static com.selbezo.SpaceTest.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlbumUploadTest extends JobTest {

	@Test
	public void photosUploadedFromTheAlbumPageAreInTheAlbumAndThePageRefreshesIt() throws Exception {
		SpaceTest.takePictures(2);
		InterspaceActivity space = SpaceTest.mySpace(this);
		String page = shownUrl(space, R.id.interspace_web);
		new JavaScriptInterface().uploadPhotos(301);
		AlbumUploadActivity upload = host.waitFor(AlbumUploadActivity.class, WAIT);
		click(upload, R.id.album_upload);
		waitForText("当前无图片");

		GridView grid = (GridView) upload.findViewById(R.id.album_gridview);
		SpaceTest.addPictures(this, upload, grid, 2);

		type(upload, R.id.album_xiangfa, "运动会");
		click(upload, R.id.album_upload);
		host.until(() -> space == host.front, WAIT);
		assertEquals("javascript:group_photo(301)", shownUrl(space, R.id.interspace_web));
		assertTrue(get(page).contains("教学相册: 2张"));
	}

}
