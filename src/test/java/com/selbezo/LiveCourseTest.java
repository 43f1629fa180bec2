package com.selbezo;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.TopActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 直播课堂: the live courses; one opened plays, recommends its like and lists its viewers by county. */
public class LiveCourseTest extends VideoJobs {

	@Test
	public void aLiveCoursePlaysRecommendsAndListsItsViewersByCountyAndOneNotBegunHasNone() throws Exception {
		TopActivity top = logInAs("10002");
		tapShown(top, R.id.found_classic);
		DirectSeedingActivity courses = host.waitFor(DirectSeedingActivity.class, WAIT);
		ListView list = (ListView) ((android.view.ViewGroup) courses.findViewById(R.id.page_body)).getChildAt(0);
		tapRow(list, "函数初步");
		DirectSeedingDetailsActivity detail = host.waitFor(DirectSeedingDetailsActivity.class, WAIT);
		waitForText("简介：本课讲函数的概念、表示方法和图像，配有例题与练习。");
		assertPlays(detail, "lc501.mp4");
		AdapterView<?> similar = (AdapterView<?>) detail.findViewById(R.id.seeding_details_lv);
		host.until(() -> row(similar, "一元一次方程") > 0, WAIT);

		click(detail, R.id.txt_jilu);
		AdapterView<?> viewers = (AdapterView<?>) detail.findViewById(R.id.school_item_list);
		host.until(() -> row(viewers, "李同学") > 0 && row(viewers, "王老师") > 0 && row(viewers, "赵同学") > 0, WAIT);
		waitForText("七里河区 1");
		RecyclerView counties = (RecyclerView) detail.findViewById(R.id.recycler_view);
		for (int i = 0; i < counties.getChildCount(); i++) {
			TextView county = (TextView) counties.getChildAt(i).findViewById(R.id.recycler_item_name);
			if (county.getText().toString().equals("七里河区 1")) {
				county.performClick();
			}
		}
		host.until(() -> row(viewers, "赵同学") > 0 && row(viewers, "李同学") < 0, WAIT);
		assertEquals("3", ((TextView) detail.findViewById(R.id.txt_current_audience)).getText().toString());

		// a recommended course opens in place; not begun, it has nothing to play and no viewers
		click(detail, R.id.txt_current);
		tapRow(similar, "一元一次方程");
		waitForText("直播即将开始");
		click(detail, R.id.txt_jilu);
		waitForText("当前无数据");
		assertTrue(host.front == detail);
	}
}
