package com.selbezo;

import android.app.Dialog;
import android.widget.TextView;

import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.assignment.AssignmentActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.assignment.SendAssignmentClassActivity;
import com.dalrilio.assignment.SendAssignmentSubjectActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeworkTest extends JobTest {

	/** Logs in and opens 作业通知 through 班级作业 on the 校园 tab. */
	static AssignmentActivity openHomework(JobTest job, String account) {
		job.startApp();
		job.logIn(account, "123456");
		SchoolWorkSteps.openFromHome(job.host, R.id.main_zuoye);
		click(job.host.waitFor(ClassHomeWorkActivity.class, WAIT), R.id.class_homework_zuoye);
		return job.host.waitFor(AssignmentActivity.class, WAIT);
	}

	/** The prompt of the dialog in front, which the user then dismisses. */
	static String dialogPrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String prompt = ((TextView) dialog.findViewById(R.id.txt_prompt)).getText().toString();
		dialog.findViewById(R.id.txt_cancel).performClick();
		return prompt;
	}

	/** Taps the photo grid's add tile, then 相册, and picks a photo. */
	static void addPhoto(AppHost host, SendAssignmentActivity send) throws Exception {
		android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) send.findViewById(R.id.notice_gridview);
		int tiles = grid.getAdapter().getCount();
		grid.getAdapter().getView(tiles - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(send, R.id.photo_album_bt);
		SchoolWorkSteps.pickPhoto(host, send);
		assertEquals(tiles + 1, grid.getAdapter().getCount());
	}

	@Test
	public void aTeacherSendsHomeworkWithADeadlineAPhotoAndAVoiceClipToHisClass() throws Exception {
		SchoolWorkSteps.storage();
		AssignmentActivity list = openHomework(this, "10001");
		waitForText("口算练习");
		click(list, R.id.assignment_add);
		SendAssignmentActivity send = host.waitFor(SendAssignmentActivity.class, WAIT);
		type(send, R.id.notice_title, "预习课文");
		type(send, R.id.notice_content, "预习第三课，圈出生字。");
		click(send, R.id.assignment_add);
		assertEquals("请选择发送至哪个班级。", dialogPrompt());

		click(send, R.id.subject_layout);
		SchoolWorkSteps.tapRow(host.waitFor(SendAssignmentSubjectActivity.class, WAIT), R.id.group_list, 1);
		host.waitFor(SendAssignmentActivity.class, WAIT);
		waitForText("数学");
		click(send, R.id.class_layout);
		SendAssignmentClassActivity classes = host.waitFor(SendAssignmentClassActivity.class, WAIT);
		click(classes, R.id.notice_user_whole);
		click(classes, R.id.notice_user_add);
		host.waitFor(SendAssignmentActivity.class, WAIT);
		String deadline = ((TextView) send.findViewById(R.id.time_time)).getText().toString().replace("之前", "");

		addPhoto(host, send);
		SchoolWorkSteps.recordVoice(host, send);
		waitForText("2\"");
		click(send, R.id.assignment_add);
		waitForText("发送成功！");
		host.waitFor(AssignmentActivity.class, WAIT);
		waitForText("预习课文");

		JSONArray all = server().seed.getJSONArray("homework");
		JSONObject sent = all.getJSONObject(all.length() - 1);
		assertEquals("[1001]", sent.getJSONArray("classids").toString());
		assertEquals(2, sent.getInt("subjectid"));
		assertEquals(deadline, sent.getString("commit_time"));
		assertTrue(server().files.containsKey(sent.getJSONArray("images").getJSONObject(0).getString("thumb")));
		assertEquals("2", sent.getJSONArray("audio").getJSONObject(0).getString("time"));
		org.json.JSONObject counters = null;
		for (int i = 0; i < server().seed.getJSONArray("counters").length(); i++) {
			org.json.JSONObject row = server().seed.getJSONArray("counters").getJSONObject(i);
			counters = row.getLong("userid") == 10002L ? row : counters;
		}
		assertEquals(1, counters.getInt("homework"));
	}
}
