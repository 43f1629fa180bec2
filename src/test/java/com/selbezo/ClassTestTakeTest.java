package com.selbezo;

import android.widget.TextView;

import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.renlelin.util.JavaScriptChurchWork;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassTestTakeTest extends JobTest {

	@Test
	public void aStudentBeginsATestWithItsCountdownAnswersSubmitsAndSeesTheScore() throws Exception {
		ChurchWorkActivity list = ClassTestTest.openClassTests(this, "10002");
		waitForText("未做");
		SchoolWorkSteps.tapRow(list, R.id.work_list, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ChurchWorkWebActivity test = host.waitFor(ChurchWorkWebActivity.class, WAIT);
		waitForText("开始答题");
		host.until(() -> ((TextView) test.findViewById(R.id.work_web_time)).getText().toString().matches("还剩5\\d\\d秒"), WAIT);
		assertTrue(shadowOf((android.webkit.WebView) test.findViewById(R.id.work_webview)).getLastLoadedUrl().contains("skid=2"));

		// the test page, as its script does when asked for the answers (getstrid)
		new JavaScriptChurchWork().submitAnswers("1:A~2:C");
		waitForText("提交成功");
		host.until(() -> "得分: 50分".equals(((TextView) test.findViewById(R.id.work_web_time)).getText().toString()), WAIT);
		JSONObject mine = server().seed.getJSONArray("seatworks").getJSONObject(1).getJSONObject("results").getJSONObject("10002");
		assertEquals(3, mine.getInt("status"));
		assertEquals(50, mine.getInt("score"));
		test.finish();
		host.waitFor(ChurchWorkActivity.class, WAIT);
		settle();
		assertTrue(!AppHost.texts(list).contains("未做"));
	}
}
