package com.selbezo;

import android.widget.AdapterView;

import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClassSpaceTest extends JobTest {

	/** Logs in and opens 班级空间 on the 校园 tab (his class, for a teacher of one class). */
	static ClassSpaceActivity openClassSpace(JobTest job, String account) {
		SchoolWorkSteps.storage();
		job.startApp();
		job.logIn(account, "123456");
		SchoolWorkSteps.openFromHome(job.host, R.id.found_class_space);
		return job.host.waitFor(ClassSpaceActivity.class, WAIT);
	}

	/** On the post screen: a photo from the album added and 上传, back in the class space. */
	static void postPhoto(JobTest job, ClassSpaceUploadVideoActivity post) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.album_gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(post, R.id.photo_album_bt);
		SchoolWorkSteps.pickPhoto(job.host, post);
		click(post, R.id.album_upload);
		job.waitForText("图片上传成功");
		job.host.waitFor(ClassSpaceActivity.class, WAIT);
	}

	@Test
	public void aStudentReadsTheClassFeedPlaysItsVideoSeesHisClassmatesAndPostsAPhotoWithACaption() throws Exception {
		ClassSpaceActivity space = openClassSpace(this, "10002");
		waitForText("秋游照片");
		waitForText("王老师");
		waitForText("升旗仪式");
		SchoolWorkSteps.find(space.getWindow().getDecorView(), view -> view.getId() == R.id.iv_video).performClick();
		ClassSpaceVideoPlayActivity_2 player = host.waitFor(ClassSpaceVideoPlayActivity_2.class, WAIT);
		assertEquals(server().baseUrl() + "/file/flag.mp4", player.getIntent().getStringExtra("videoPath"));
		player.finish();
		host.waitFor(ClassSpaceActivity.class, WAIT);
		click(space, R.id.txt_classmate);
		waitForText("张同学");

		click(space, R.id.main_header_function);
		ClassSpaceUploadVideoActivity post = host.waitFor(ClassSpaceUploadVideoActivity.class, WAIT);
		type(post, R.id.album_xiangfa, "今天的黑板报");
		click(post, R.id.album_upload);
		waitForText("当前无图片或视频");
		postPhoto(this, post);
		click(space, R.id.txt_activity);
		waitForText("今天的黑板报");

		JSONArray all = server().seed.getJSONArray("class_activities");
		JSONObject posted = all.getJSONObject(all.length() - 1);
		assertEquals(10002, posted.getLong("userid"));
		assertTrue(server().files.containsKey(posted.getJSONArray("pics").getJSONObject(0).getString("imgid")));
	}
}
