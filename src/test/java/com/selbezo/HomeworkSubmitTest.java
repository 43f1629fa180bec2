package com.selbezo;

import android.content.Intent;

import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.assignment.AssignmentActivity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.OverallSituation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkSubmitTest extends JobTest {

	/** Confirms the download on mobile data when the screen asks. */
	private static void confirmIfAsked() {
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		}
	}

	@Test
	public void aStudentOpensHomeworkPlaysItsVoiceOpensItsAttachmentAndSubmitsAnAnswer() throws Exception {
		SchoolWorkSteps.storage();
		server().files.put("hw1.wav", new byte[2048]);
		server().files.put("hw1.txt", "第一题".getBytes(StandardCharsets.UTF_8));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		server().seed.getJSONArray("homework").getJSONObject(0).put("commit_time", today + " 23:59");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(OverallSituation.IMAGEPATH + "hw1.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_zuoye);
		ClassHomeWorkActivity hub = host.waitFor(ClassHomeWorkActivity.class, WAIT);
		click(hub, R.id.class_homework_zuoye);
		AssignmentActivity list = host.waitFor(AssignmentActivity.class, WAIT);

		waitForText("背诵古诗");
		SchoolWorkSteps.tapRow(list, R.id.sliderLv, 2);
		AssignmentDetailsActivity detail = host.waitFor(AssignmentDetailsActivity.class, WAIT);
		waitForText("背诵《静夜思》并录音。");
		waitForText("提交时间：" + today.substring(5) + " 23:59前");
		waitForText("3\"");
		click(detail, R.id.send_add_audio_start);
		host.until(() -> {
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				if (MusicServer.class.getName().equals(service.getComponent().getClassName())) {
					return true;
				}
			}
			return false;
		}, WAIT);
		assertEquals(2048, new File(OverallSituation.IMAGEPATH + "hw1.wav").length());
		click(detail, R.id.send_add_audio_start);

		waitForText("练习.txt");
		SchoolWorkSteps.tapRow(detail, R.id.lv_info, 0);
		confirmIfAsked();
		host.until(() -> host.external.stream().anyMatch(intent -> intent.getData() != null
				&& intent.getData().getPath().endsWith("selbezo/file/hw1.txt")), WAIT);
		assertTrue(new File(OverallSituation.FILEPATH + "hw1.txt").exists());

		click(detail, R.id.assignment_xie);
		SendAssignmentActivity answer = host.waitFor(SendAssignmentActivity.class, WAIT);
		click(answer, R.id.assignment_add);
		assertEquals("请输入作业内容或上传媒体后再发送", HomeworkTest.dialogPrompt());
		type(answer, R.id.notice_content, "床前明月光，疑是地上霜。");
		HomeworkTest.addPhoto(host, answer);
		click(answer, R.id.assignment_add);
		waitForText("发送成功！");
		host.waitFor(AssignmentActivity.class, WAIT);
		host.until(() -> AppHost.texts(host.front).contains("已提交"), WAIT);

		JSONObject mine = server().seed.getJSONArray("homework").getJSONObject(0).getJSONArray("commits").getJSONObject(0);
		assertEquals(10002, mine.getLong("userid"));
		assertEquals("床前明月光，疑是地上霜。", mine.getString("scontent"));
		assertEquals(1, mine.getJSONArray("simages").length());
	}
}
