package com.selbezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.dalrilio.TopActivity;
import com.dalrilio.school.SchoolNoticeActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.dalrilio.school.SendSchoolNoticeGroupActivity;
import com.dalrilio.school.SendSchoolNoticeGroupUserActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.renlelin.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolNoticeTest extends JobTest {

	/** Logs in and opens 学校通知 from the 校园 tab. */
	static SchoolNoticeActivity openNotices(JobTest job, String account) {
		job.startApp();
		job.logIn(account, "123456");
		SchoolWorkSteps.openFromHome(job.host, R.id.main_tongzhi);
		return job.host.waitFor(SchoolNoticeActivity.class, WAIT);
	}

	@Test
	public void aTeacherSendsANoticeWithAPhotoAndAVoiceClipRemindsTheUnreadAndDeletesIt() throws Exception {
		SchoolWorkSteps.storage();
		SchoolNoticeActivity list = openNotices(this, "10001");
		waitForText("发通知");
		click(list, R.id.notice_add);
		SendSchoolNoticeActivity send = host.waitFor(SendSchoolNoticeActivity.class, WAIT);
		type(send, R.id.notice_title, "期中考试");
		type(send, R.id.notice_content, "下周一期中考试，请复习。");
		assertFalse("no recipient yet", send.findViewById(R.id.notice_add).isEnabled());

		SchoolWorkSteps.tapRow(send, R.id.grade_user, 0);
		SendSchoolNoticeGroupActivity groups = host.waitFor(SendSchoolNoticeGroupActivity.class, WAIT);
		waitForText("七年级1班(1人)");
		SchoolWorkSteps.tapRow(groups, R.id.group_list, 0);
		SendSchoolNoticeGroupUserActivity members = host.waitFor(SendSchoolNoticeGroupUserActivity.class, WAIT);
		waitForText("李同学");
		click(members, R.id.notice_user_whole);
		click(members, R.id.notice_user_add);
		host.waitFor(SendSchoolNoticeActivity.class, WAIT);
		waitForText("李同学");

		type(send, R.id.notice_title, "  ");
		type(send, R.id.notice_content, "     ");
		click(send, R.id.notice_add);
		waitForText("请输入文字。");
		type(send, R.id.notice_title, "期中考试");
		type(send, R.id.notice_content, "下周一期中考试，请复习。");
		click(send, R.id.send_add_image);
		click(send, R.id.photo_album_bt);
		SchoolWorkSteps.pickPhoto(host, send);
		SchoolWorkSteps.recordVoice(host, send);
		waitForText("2\"");
		click(send, R.id.notice_add);
		waitForText("发送成功");

		list = host.waitFor(SchoolNoticeActivity.class, WAIT);
		JSONObject sent = server().seed.getJSONArray("school_notices").getJSONObject(1);
		assertEquals("[10002]", sent.getJSONArray("to").toString());
		assertEquals(2, sent.getInt("audio_duration_second"));
		assertTrue(server().files.containsKey(sent.getString("img")));
		assertTrue(server().files.containsKey(sent.getString("thumb")));
		assertTrue(server().files.containsKey(sent.getString("audio_resid")));

		click(list, R.id.notice_hair);
		waitForText("期中考试");
		SchoolWorkSteps.tapRow(list, R.id.sliderLv, 1);
		SchoolNoticeDetailsActivity detail = host.waitFor(SchoolNoticeDetailsActivity.class, WAIT);
		waitForText("已读 0 人，未读 1 人");
		click(detail, R.id.btn_remind);
		waitForText("提醒已发送成功");
		click(detail, R.id.main_header_function);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		waitForText("删除成功");
		host.waitFor(SchoolNoticeActivity.class, WAIT);
		assertEquals(1, server().seed.getJSONArray("school_notices").length());
	}
}
