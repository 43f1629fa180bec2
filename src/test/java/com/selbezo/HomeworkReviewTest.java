package com.selbezo;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrilio.assignment.AssignmentActivity;
import com.dalrilio.assignment.AssignmentClassDetailsActivity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.OverallSituation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkReviewTest extends JobTest {

	/** Whether the app started the music service (it does while a voice plays). */
	static boolean musicStarted() {
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (MusicServer.class.getName().equals(service.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTeacherSeesWhoSubmittedAndWhoDidNotHearsASubmissionAndDeletesTheHomework() throws Exception {
		SchoolWorkSteps.storage();
		server().files.put("c2.wav", new byte[4096]);
		server().seed.getJSONArray("homework").getJSONObject(1).put("audio", new JSONArray().put(new JSONObject().put("resid", "hw2.wav").put("time", "3")));
		server().files.put("hw2.wav", new byte[4096]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OverallSituation.IMAGEPATH + "hw2.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OverallSituation.IMAGEPATH + "c2.wav"), new ShadowMediaPlayer.MediaInfo(4000, 0));
		AssignmentActivity list = HomeworkTest.openHomework(this, "10001");
		waitForText("口算练习");
		SchoolWorkSteps.tapRow(list, R.id.sliderLv, 1);
		AssignmentDetailsActivity detail = host.waitFor(AssignmentDetailsActivity.class, WAIT);
		waitForText("学生答卷");
		AdapterView<?> classes = (AdapterView<?>) detail.findViewById(R.id.send_class);
		classes.getAdapter().getView(0, null, classes).findViewById(R.id.group_item_name).performClick();

		AssignmentClassDetailsActivity status = host.waitFor(AssignmentClassDetailsActivity.class, WAIT);
		waitForText("已提交(1)");
		waitForText("未提交(1)");
		waitForText("已完成二十题。");
		ListView submitted = (ListView) status.findViewById(R.id.sliderLv);
		ListAdapter rows = ((HeaderViewListAdapter) submitted.getAdapter()).getWrappedAdapter();
		rows.getView(0, null, submitted).findViewById(R.id.send_add_audio_start).performClick();
		host.until(HomeworkReviewTest::musicStarted, WAIT);
		click(status, R.id.submission_wei);
		waitForText("张同学");
		status.finish();

		host.waitFor(AssignmentDetailsActivity.class, WAIT);
		// back on the homework, its own voice is fetched and plays
		click(detail, R.id.send_add_audio_start);
		host.until(HomeworkReviewTest::musicStarted, WAIT);
		click(detail, R.id.main_header_function);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		waitForText("删除成功");
		host.waitFor(AssignmentActivity.class, WAIT);
		settle();
		assertFalse(AppHost.texts(list).contains("口算练习"));
		assertEquals(1, server().seed.getJSONArray("homework").length());
	}
}
