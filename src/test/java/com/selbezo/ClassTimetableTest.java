package com.selbezo;

import android.view.View;

import com.dalrilio.ClassSpaceActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClassTimetableTest extends JobTest {

	@Test
	public void aTeacherUploadsHisClassTimetableAndDeletesIt() throws Exception {
		ClassSpaceActivity space = ClassSpaceTest.openClassSpace(this, "10001");
		click(space, R.id.txt_timetable);
		settle();
		assertEquals(View.GONE, space.findViewById(R.id.btn_del_class_schedule).getVisibility());
		click(space, R.id.btn_upload);
		click(space, R.id.photo_album_bt);
		SchoolWorkSteps.pickPhoto(host, space);
		waitForText("课表上传成功");
		JSONArray tables = server().seed.getJSONArray("class_timetables");
		assertEquals(1, tables.length());
		assertEquals(1, tables.getJSONObject(0).getInt("type"));
		assertTrue(server().files.containsKey(tables.getJSONObject(0).getString("img")));

		ClassTestTest.tapText(space, "课程表");
		host.until(() -> space.findViewById(R.id.btn_del_class_schedule).getVisibility() == View.VISIBLE, WAIT);
		click(space, R.id.btn_del_class_schedule);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		host.until(() -> space.findViewById(R.id.btn_del_class_schedule).getVisibility() == View.GONE, WAIT);
		assertEquals(0, tables.length());
	}
}
