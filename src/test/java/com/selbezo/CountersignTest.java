package com.selbezo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.official.ApproveDetailActivity;
import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;
import com.renlelin.adapter.ApproveBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.selbezo.OfficialTest.list;
import static com.selbezo.OfficialTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CountersignTest extends JobTest {

	/** Presses 完成 on the people picker and hands its answer back to the document. */
	private void choose(ApproveDetailActivity detail, String... names) throws Exception {
		PersonnelSelectionSingleActivity select = host.waitFor(PersonnelSelectionSingleActivity.class, WAIT);
		waitForText("张主任");
		for (String name : names) {
			tapRow(list(select), name);
		}
		click(select, R.id.task_release);
		host.until(select::isFinishing, WAIT);
		shadowOf(detail).callOnActivityResult(218, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void aCountersignNeedsSomeoneGoesToAllChosenAndTheSentDocumentIsInProgressAndNoLongerEditable() throws Exception {
		ApproveDetailActivity detail = OfficialTest.openDocument(this, "审批事项", "12", "教研活动经费申请\n2026-12-02 09:00:00");
		DocManagerActivity docs = DocManagerActivity.docManagerActivity;

		type(detail, R.id.et_advice, "同意，请会签");
		click(detail, R.id.txt_sign);
		choose(detail);
		host.until(() -> ShadowToast.showedToast("请选择批准人！"), WAIT);
		host.waitFor(ApproveDetailActivity.class, WAIT);
		click(detail, R.id.txt_sign);
		choose(detail, "李同学", "张主任");
		host.until(() -> ShadowToast.showedToast("审阅已发出"), WAIT);
		JSONObject doc = server().seed.getJSONArray("oa_docs").getJSONObject(1);
		assertEquals("[10002,10005]", doc.getJSONArray("countersign").toString());
		assertEquals(0, doc.getLong("reviewer"));

		host.waitFor(DocManagerActivity.class, WAIT);
		host.until(() -> ShadowToast.showedToast("暂无公文"), WAIT);
		for (View tab : docs.getWindow().getDecorView().getTouchables()) {
			if (tab instanceof TextView && "已发出".contentEquals(((TextView) tab).getText())) {
				tab.performClick();
			}
		}
		waitForText("教研活动经费申请\n2026-12-02 09:00:00");
		tapRow(list(docs), "教研活动经费申请");
		ApproveDetailActivity sent = host.waitFor(ApproveDetailActivity.class, WAIT);
		waitForText("教研活动经费申请");
		ListView steps = (ListView) sent.findViewById(R.id.lv_comfirm);
		assertEquals("(正在进行……)", ((ApproveBean) steps.getItemAtPosition(steps.getCount() - 1)).getTxtValue());
		assertEquals(View.GONE, sent.findViewById(R.id.et_advice).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.txt_approve).getVisibility());
	}
}
