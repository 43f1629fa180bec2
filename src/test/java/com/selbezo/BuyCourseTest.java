package com.selbezo;

import android.app.Dialog;
import android.widget.ExpandableListView;

import com.dalrilio.boutique.CourseBuyActivity;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RechargeActivity;
import com.dalrilio.boutique.RechargeWholeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@Config(qualifiers = "w360dp-h740dp")
public class BuyCourseTest extends JobTest {

	@Test
	public void aFreeVideoIsTakenAndPlaysWhileAPaidOneGoesToWeChatPayWhichIsNotHere() throws Exception {
		startApp();
		logIn("10002", "123456");
		CourseDetailActivity detail = openCourse("数学", "七年级数学精讲", "有理数的概念");
		ExpandableListView catalog = (ExpandableListView) detail.findViewById(R.id.expListview);
		// the paid video (30) with no coins: the purchase prompt leads to WeChat pay
		catalog.performItemClick(null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
		RechargeActivity pay = host.waitFor(RechargeActivity.class, WAIT);
		click(pay, R.id.btn_buy_shade);
		waitForText("您没有安装微信");
		pay.finish();
		host.waitFor(CourseDetailActivity.class, WAIT);
		// choosing videos to buy: the free one is chosen already; 全选 adds the paid one, 取消 clears both
		click(detail, R.id.txt_buy);
		CourseBuyActivity buy = host.waitFor(CourseBuyActivity.class, WAIT);
		waitForText("余额：0元");
		waitForText("已选：1节");
		click(buy, R.id.txt_choose);
		waitForText("价格：50元");
		click(buy, R.id.txt_choose);
		waitForText("已选：0节");
		click(buy, R.id.txt_choose);
		waitForText("价格：50元");
		click(buy, R.id.btn_buy);
		// the videos to pay for, listed whole from the pay screen
		RechargeActivity paying = host.waitFor(RechargeActivity.class, WAIT);
		clickText("3个视频，合计：50元  查看 >");
		host.waitFor(RechargeWholeActivity.class, WAIT);
		waitForText("购买视频(3)");
		waitForText("免费");
		waitForText("30元");
		host.front.finish();
		host.waitFor(RechargeActivity.class, WAIT);
		paying.finish();
		host.waitFor(CourseBuyActivity.class, WAIT).finish();
		host.waitFor(CourseDetailActivity.class, WAIT);
		// the free video is taken and plays
		catalog.performItemClick(null, 1, 0);
		host.waitFor(CoursePlayActivity.class, WAIT);
		JSONObject order = server().seed.getJSONObject("shop").getJSONArray("orders").getJSONObject(2);
		assertEquals("[101]", order.getJSONArray("videos").toString());
		assertEquals(1, order.getInt("status"));
		assertEquals(3, server().seed.getJSONObject("shop").getJSONArray("orders").length());
	}
}
