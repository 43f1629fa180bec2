package com.selbezo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.assignment.AssignmentActivity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.assignment.SendAssignmentClassActivity;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkVideoTest extends JobTest {

	/** The deadline picker's wheels: year, month, day, hour, minute. */
	private static NumberPicker[] wheels(AlertDialog dialog) {
		NumberPicker[] wheels = new NumberPicker[5];
		for (int i = 0; i < 5; i++) {
			final int skip = i;
			int[] seen = {0};
			wheels[i] = (NumberPicker) SchoolWorkSteps.find(dialog.getWindow().getDecorView(),
					view -> view instanceof NumberPicker && seen[0]++ == skip);
		}
		return wheels;
	}

	/** The user turns the wheel to the value. */
	private static void turn(NumberPicker wheel, int value) {
		int old = wheel.getValue();
		wheel.setValue(value);
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
	}

	private static int[] values(NumberPicker[] wheels) {
		return Arrays.stream(wheels).mapToInt(NumberPicker::getValue).toArray();
	}

	/** The time the wheels show, as "yyyy-MM-dd HH:mm". */
	private static String shown(NumberPicker[] wheels) {
		int[] at = values(wheels);
		return String.format("%04d-%02d-%02d %02d:%02d", at[0], at[1], at[2], at[3], at[4]);
	}

	@Test
	public void aTeacherSendsHomeworkWithARecordedVideoAndAChosenDeadlineAndTheStudentSeesBoth() throws Exception {
		SchoolWorkSteps.storage();
		AssignmentActivity list = HomeworkTest.openHomework(this, "10001");
		waitForText("口算练习");
		click(list, R.id.assignment_add);
		SendAssignmentActivity send = host.waitFor(SendAssignmentActivity.class, WAIT);
		type(send, R.id.notice_title, "观察实验");
		click(send, R.id.class_layout);
		SendAssignmentClassActivity classes = host.waitFor(SendAssignmentClassActivity.class, WAIT);
		click(classes, R.id.notice_user_whole);
		click(classes, R.id.notice_user_add);
		host.waitFor(SendAssignmentActivity.class, WAIT);

		// the deadline: a date turned back into the past comes back to now
		click(send, R.id.time_relative);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker[] wheels = wheels(picker);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		turn(wheels[0], year + 1);
		turn(wheels[3], 0);
		turn(wheels[0], year);
		assertArrayEquals("each wheel at its earliest, now", Arrays.stream(wheels).mapToInt(NumberPicker::getMinValue).toArray(), values(wheels));
		String now = shown(wheels);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForText(now + "之前");
		// then next year (the student's screen compares month, day and time only: a later year keeps them)
		click(send, R.id.time_relative);
		turn(wheels[0], year + 1);
		turn(wheels[3], 23);
		turn(wheels[4], 59);
		String deadline = shown(wheels);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForText(deadline + "之前");

		android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) send.findViewById(R.id.notice_gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.members_item_face).performClick();
		click(send, R.id.record_bt);
		String clip = SchoolWorkSteps.recordVideo(host, send, 12);
		assertEquals(View.VISIBLE, send.findViewById(R.id.fl_video).getVisibility());
		click(send, R.id.assignment_add);
		waitForText("发送成功！");
		host.waitFor(AssignmentActivity.class, WAIT);
		waitForText("观察实验");

		JSONArray all = server().seed.getJSONArray("homework");
		JSONObject sent = all.getJSONObject(all.length() - 1);
		assertEquals(deadline, sent.getString("commit_time"));
		String video = sent.getJSONArray("video").getJSONObject(0).getString("resid");
		assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), server().files.get(video));

		// the student
		logOut();
		logIn("10002", "123456");
		SchoolWorkSteps.openFromHome(host, R.id.main_zuoye);
		click(host.waitFor(ClassHomeWorkActivity.class, WAIT), R.id.class_homework_zuoye);
		AssignmentActivity mine = host.waitFor(AssignmentActivity.class, WAIT);
		waitForText("观察实验");
		SchoolWorkSteps.tapRow(mine, R.id.sliderLv, 1);
		AssignmentDetailsActivity detail = host.waitFor(AssignmentDetailsActivity.class, WAIT);
		waitForText("提交时间：" + deadline.substring(5) + "前");
		host.until(() -> detail.findViewById(R.id.fl_video).getVisibility() == View.VISIBLE, WAIT);
		click(detail, R.id.iv_play);
		if (ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog) {
			// on mobile data: 继续观看
			((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		ClassSpaceVideoPlayActivity_2 player = host.waitFor(ClassSpaceVideoPlayActivity_2.class, WAIT);
		assertEquals(server().baseUrl() + "/file/" + video, player.getIntent().getStringExtra("videoPath"));
	}
}
