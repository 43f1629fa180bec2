package com.selbezo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassHomeWorkActivity;
import com.dalrilio.ClassroomTask_3Activity;
import com.dalrilio.QuestionBankActivity_2;
import com.renlelin.util.JavaScriptChurchWork;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClassTestTest extends JobTest {

	/** Logs in and opens 随堂检测 through 班级作业 on the 校园 tab. */
	static ChurchWorkActivity openClassTests(JobTest job, String account) {
		job.startApp();
		job.logIn(account, "123456");
		SchoolWorkSteps.openFromHome(job.host, R.id.main_zuoye);
		click(job.host.waitFor(ClassHomeWorkActivity.class, WAIT), R.id.class_homework_suitang);
		return job.host.waitFor(ChurchWorkActivity.class, WAIT);
	}

	static void tapText(android.app.Activity screen, String text) {
		View view = SchoolWorkSteps.find(screen.getWindow().getDecorView(),
				shown -> shown instanceof TextView && text.equals(((TextView) shown).getText().toString()));
		assertTrue("shows " + text, view != null);
		view.performClick();
	}

	@Test
	public void aTeacherPicksSubjectClassQuestionsAndMinutesSendsATestSeesWhoFinishedAndDeletesIt() throws Exception {
		ChurchWorkActivity list = openClassTests(this, "10001");
		waitForText("1/2人");
		click(list, R.id.work_add_layout);
		ClassroomTask_3Activity task = host.waitFor(ClassroomTask_3Activity.class, WAIT);
		click(task, R.id.classroom_submit);
		waitForText("请先选择要发送的班级");
		tapText(task, "数学");
		tapText(task, "初一 1班");
		click(task, R.id.classroom_topic);
		QuestionBankActivity_2 bank = host.waitFor(QuestionBankActivity_2.class, WAIT);
		waitForText("    有理数");
		ListView points = (ListView) ((ViewGroup) bank.findViewById(R.id.page_body)).getChildAt(0);
		points.performItemClick(null, 1, 0);
		host.waitFor(ChurchWorkWebActivity.class, WAIT);
		// the question page, as its script does when the teacher has ticked two questions
		new JavaScriptChurchWork().chooseQuestions("1,2");
		host.waitFor(ClassroomTask_3Activity.class, WAIT);
		waitForText("已选定“有理数”下的题目");
		type(task, R.id.classroom_second_edit, "10");
		click(task, R.id.classroom_submit);
		waitForText("发送成功 ");
		host.waitFor(ChurchWorkActivity.class, WAIT);

		JSONArray all = server().seed.getJSONArray("seatworks");
		JSONObject sent = all.getJSONObject(all.length() - 1);
		assertEquals("[1,2]", sent.getJSONArray("questions").toString());
		assertEquals(600, sent.getInt("time_limit_second"));
		assertEquals("[1001]", sent.getJSONArray("classids").toString());
		host.until(() -> ((AdapterView<?>) list.findViewById(R.id.work_list)).getAdapter().getCount() >= 3, WAIT);

		click(list, R.id.work_administration);
		click(list, R.id.work_del);
		waitForText("请选择要删除的条目!");
		ListView rows = (ListView) list.findViewById(R.id.work_list);
		android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, rows);
		SchoolWorkSteps.find(row, view -> view instanceof android.widget.CheckBox).performClick();
		click(list, R.id.work_del);
		waitForText("删除成功");
		assertEquals(2, all.length());
	}
}
