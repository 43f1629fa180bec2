package com.selbezo;

import android.app.Activity;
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

	private JSONObject doc() throws Exception {
		return StandInServer.get().seed.getJSONArray("oa_docs").getJSONObject(0);
	}

	@Test
	public void aDocumentIsOpenedWithItsAttachmentAndSentOnWithAnOpinionAfterwhichTheListsRefresh() throws Exception {
		startApp();
		logIn("10001", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_work);
		OfficialActivity official = host.waitFor(OfficialActivity.class, WAIT);
		// the office interface file names the kinds of document
		host.until(() -> "11".equals(OverallSituation.praserNew.doctypeMap.get("通知消息")), WAIT);
		tapRow(list(official), "通知消息");
		DocManagerActivity docs = host.waitFor(DocManagerActivity.class, WAIT);
		waitForText("期末考试安排\n2026-12-01 09:00:00");
		tapRow(list(docs), "期末考试安排");

		ApproveDetailActivity detail = host.waitFor(ApproveDetailActivity.class, WAIT);
		waitForText("期末考试安排");
		assertTrue(((TextView) detail.findViewById(R.id.txt_content)).getText().toString().startsWith("期末考试于下周一开始。"));
		assertEquals("全体教师", ((ApproveBean) list(detail).getItemAtPosition(1)).getTxtValue());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.et_advice).getVisibility());
		// the attachment is downloaded and opened
		waitForText("考场安排.txt  (点击下载)");
		int opened = host.external.size();
		((ListView) AttachFragment.attachFragment.getView()).performItemClick(null, 0, 0);
		host.until(() -> host.external.size() > opened, WAIT);
		assertTrue(new File(OverallSituation.FILEPATH + "oa701.txt").exists());
		assertEquals("file://" + OverallSituation.FILEPATH + "oa701.txt", host.external.get(opened).getData().toString());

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
		assertEquals(10004, doc().getLong("reviewer"));
		assertEquals("同意，请张主任安排", doc().getJSONArray("opinions").getJSONObject(0).getString("result"));

		// the list of documents to review is empty now, the sent list has it
		host.waitFor(DocManagerActivity.class, WAIT);
		host.until(() -> ShadowToast.showedToast("暂无公文"), WAIT);
		assertFalse(AppHost.texts(docs).contains("期末考试安排\n2026-12-01 09:00:00"));
	}
}
