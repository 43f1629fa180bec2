package com.selbezo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.TopActivity;
import com.dalrilio.official.ApproveDetailActivity;
import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;
import com.dalrilio.official.fragment.AttachFragment;
import com.renlelin.adapter.ApproveBean;
import com.renlelin.util.OverallSituation;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfficialTest extends JobTest {

	/** The first list view on the screen. */
	static ListView list(Activity screen) {
		return first(screen.getWindow().getDecorView());
	}

	private static ListView first(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = first(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row of the list that shows the text (adapter item text, header rows counted). */
	static void tapRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (String.valueOf(list.getItemAtPosition(i)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** 10001 logs in and opens the document in the list of documents to review of the kind (doctype). */
	static ApproveDetailActivity openDocument(JobTest test, String kind, String doctype, String row) throws Exception {
		test.startApp();
		test.logIn("10001", "123456");
		TopActivity top = test.host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_work);
		OfficialActivity official = test.host.waitFor(OfficialActivity.class, WAIT);
		// the office interface file names the kinds of document
		test.host.until(() -> doctype.equals(OverallSituation.praserNew.doctypeMap.get(kind)), WAIT);
		tapRow(list(official), kind);
		DocManagerActivity docs = test.host.waitFor(DocManagerActivity.class, WAIT);
		test.waitForText(row);
		tapRow(list(docs), row);
		ApproveDetailActivity detail = test.host.waitFor(ApproveDetailActivity.class, WAIT);
		test.waitForText(row.split("\n")[0]);
		return detail;
	}

	private JSONObject doc() throws Exception {
		return StandInServer.get().seed.getJSONArray("oa_docs").getJSONObject(0);
	}

	@Test
	public void aDocumentIsOpenedWithItsAttachmentAndSentOnWithAnOpinionAfterwhichTheListsRefresh() throws Exception {
		ApproveDetailActivity detail = openDocument(this, "通知消息", "11", "期末考试安排\n2026-12-01 09:00:00");
		DocManagerActivity docs = DocManagerActivity.docManagerActivity;
		assertTrue(((TextView) detail.findViewById(R.id.txt_content)).getText().toString().startsWith("期末考试于下周一开始。"));
		assertEquals("全体教师", ((ApproveBean) list(detail).getItemAtPosition(1)).getTxtValue());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.et_advice).getVisibility());
		// the attachment is downloaded and opened
		waitForText("考场安排.txt  (点击下载)");
		int opened = host.external.size();
		((ListView) AttachFragment.attachFragment.getView()).performItemClick(null, 0, 0);
		String file = "file://" + OverallSituation.FILEPATH + "oa701.txt";
		host.until(() -> host.external.subList(opened, host.external.size()).stream()
				.anyMatch(intent -> Intent.ACTION_VIEW.equals(intent.getAction()) && file.equals(String.valueOf(intent.getData()))), WAIT);
		assertTrue(new File(OverallSituation.FILEPATH + "oa701.txt").exists());

		click(detail, R.id.txt_approve);
		waitForText("请表达您的意见！");
		type(detail, R.id.et_advice, "同意，请张主任安排");
		click(detail, R.id.txt_approve);
		PersonnelSelectionSingleActivity select = host.waitFor(PersonnelSelectionSingleActivity.class, WAIT);
		waitForText("张主任");
		tapRow(list(select), "张主任");
		click(select, R.id.task_release);
		host.until(select::isFinishing, WAIT);
		shadowOf(detail).callOnActivityResult(218, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		host.until(() -> ShadowToast.showedToast("审阅已发出"), WAIT);
		host.until(detail::isFinishing, WAIT);
		assertEquals(10005, doc().getLong("reviewer"));
		assertEquals("同意，请张主任安排", doc().getJSONArray("opinions").getJSONObject(0).getString("result"));

		// the list of documents to review is empty now, the sent list has it
		host.waitFor(DocManagerActivity.class, WAIT);
		host.until(() -> ShadowToast.showedToast("暂无公文"), WAIT);
		assertFalse(AppHost.texts(docs).contains("期末考试安排\n2026-12-01 09:00:00"));
	}
}
