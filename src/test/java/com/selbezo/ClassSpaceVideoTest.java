package com.selbezo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.AdapterView;

import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceClassListActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.RecordVideoActivity;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClassSpaceVideoTest extends JobTest {

	@Test
	public void aTeacherOfTwoClassesPicksOneAndPostsARecordedVideoWhichItsFeedShowsAndPlays() throws Exception {
		SchoolWorkSteps.storage();
		startApp();
		logIn("10007", "123456");
		SchoolWorkSteps.openFromHome(host, R.id.found_class_space);
		ClassSpaceClassListActivity classes = host.waitFor(ClassSpaceClassListActivity.class, WAIT);
		waitForText("初一1班");
		waitForText("初一2班");
		((AdapterView<?>) SchoolWorkSteps.find(classes.getWindow().getDecorView(), view -> view instanceof AdapterView))
				.performItemClick(null, 1, 1);
		ClassSpaceActivity space = host.waitFor(ClassSpaceActivity.class, WAIT);
		assertEquals(1002, space.getIntent().getIntExtra("classId", 0));

		click(space, R.id.main_header_function);
		ClassSpaceUploadVideoActivity post = host.waitFor(ClassSpaceUploadVideoActivity.class, WAIT);
		type(post, R.id.album_xiangfa, "课间操");
		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.album_gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(post, R.id.record_bt);
		// the user refuses the camera: no recording
		RecordVideoActivity refused = host.waitFor(RecordVideoActivity.class, WAIT);
		String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
		assertArrayEquals(asked, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
		refused.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		waitForText("相机或录音权限没有开启。");
		host.waitFor(ClassSpaceUploadVideoActivity.class, WAIT);

		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(post, R.id.record_bt);
		String clip = SchoolWorkSteps.recordVideo(host, post, 8);
		click(post, R.id.album_upload);
		waitForText("视频上传成功");
		host.waitFor(ClassSpaceActivity.class, WAIT);
		waitForText("课间操");

		JSONArray all = server().seed.getJSONArray("class_activities");
		JSONObject posted = all.getJSONObject(all.length() - 1);
		assertEquals(1002, posted.getLong("classid"));
		assertEquals(8, posted.getInt("duration"));
		assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), server().files.get(posted.getString("videoid")));
		SchoolWorkSteps.find(space.getWindow().getDecorView(), view -> view.getId() == R.id.iv_video).performClick();
		ClassSpaceVideoPlayActivity_2 player = host.waitFor(ClassSpaceVideoPlayActivity_2.class, WAIT);
		assertEquals(server().baseUrl() + "/file/" + posted.getString("videoid"), player.getIntent().getStringExtra("videoPath"));
	}
}
