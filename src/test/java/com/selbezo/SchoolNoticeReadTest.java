package com.selbezo;

import android.view.View;
import android.widget.AdapterView;

import com.dalrilio.school.SchoolNoticeActivity;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.photoselector.ui.PhotoPreviewActivity;
import com.renlelin.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SchoolNoticeReadTest extends JobTest {

	/** Picks the read-state filter: 0 全部状态, 1 已读, 2 未读. */
	private static void filter(SchoolNoticeActivity list, int position) {
		click(list, R.id.my_class_name);
		AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.grade_subject);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.grade_text).performClick();
	}

	@Test
	public void aStudentPagesAndFiltersHisNoticesOpensAnUnreadOneWithItsPhotoAndVoiceAndItCountsAsRead() throws Exception {
		JSONArray notices = server().seed.getJSONArray("school_notices");
		for (int i = 2; i <= 12; i++) {
			notices.put(new JSONObject(notices.getJSONObject(0).toString()).put("informid", i).put("title", "通知" + i)
					.put("read", new JSONArray(i % 2 == 0 ? "[10002]" : "[]")));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonUtil.getInstance().Resid2HttpUrl("notice1.wav")),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		SchoolNoticeActivity list = SchoolNoticeTest.openNotices(this, "10002");
		waitForText("通知12");
		assertEquals(View.GONE, list.findViewById(R.id.notice_add).getVisibility());
		host.until(() -> SchoolWorkSteps.rows(list, R.id.sliderLv) == 10, WAIT);
		list.onLoadingMore();
		host.until(() -> SchoolWorkSteps.rows(list, R.id.sliderLv) == 12, WAIT);
		list.onLoadingMore();
		waitForText("没有更多通知！");
		filter(list, 1);
		host.until(() -> SchoolWorkSteps.rows(list, R.id.sliderLv) == 6, WAIT);
		assertFalse(AppHost.texts(list).contains("未读"));
		filter(list, 2);
		host.until(() -> SchoolWorkSteps.rows(list, R.id.sliderLv) == 6, WAIT);
		assertTrue(AppHost.texts(list).contains("未读"));

		SchoolWorkSteps.tapRow(list, R.id.sliderLv, 6);
		SchoolNoticeDetailsActivity detail = host.waitFor(SchoolNoticeDetailsActivity.class, WAIT);
		waitForText("运动会通知");
		waitForText("本周五举行秋季运动会，请穿运动服。");
		waitForText("语音 5″");
		assertEquals(View.GONE, detail.findViewById(R.id.ll_read).getVisibility());
		click(detail, R.id.txt_audio);
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		}
		settle();
		assertFalse("语音播放失败".equals(ShadowToast.getTextOfLatestToast()));
		SchoolWorkSteps.tapRow(detail, R.id.gv_images, 0);
		host.waitFor(PhotoPreviewActivity.class, WAIT);
		assertTrue(notices.getJSONObject(0).getJSONArray("read").toString().contains("10002"));
	}
}
