package com.selbezo;

import android.support.v7.widget.RecyclerView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.MyWalletActivity;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.TransactionDetailActivity;
import com.dalrilio.boutique.TransactionRecordActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@Config(qualifiers = "w360dp-h740dp")
public class WalletTest extends JobTest {

	@Test
	public void theWalletShowsTheBalanceAndThePurchaseRecordsWhoseDetailLeadsToTheOrder() throws Exception {
		// nine older purchases, so the records take two pages of ten
		JSONArray orders = server().seed.getJSONObject("shop").getJSONArray("orders");
		JSONArray all = new JSONArray();
		for (int i = 1; i <= 9; i++) {
			all.put(new JSONObject().put("id", 100 + i).put("trade", "T2026100" + i).put("userid", 10002).put("courseid", 1)
					.put("videos", new JSONArray().put(102)).put("status", 1).put("time", 1790000000 + i));
		}
		for (int i = 0; i < orders.length(); i++) {
			all.put(orders.get(i));
		}
		server().seed.getJSONObject("shop").put("orders", all);
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_recharge);
		MyWalletActivity wallet = host.waitFor(MyWalletActivity.class, WAIT);
		waitForText("可提现余额：0.0");
		click(wallet, R.id.txt_transaction);
		host.waitFor(TransactionRecordActivity.class, WAIT);
		waitForText("中考语文冲刺");
		waitForText("-20元");
		// turned, the screen keeps its purchase records
		TransactionRecordActivity records = (TransactionRecordActivity) host.rotate();
		waitForText("-20元");
		RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
		// the first page's tenth record is drawn as a record, with the load-more row after it
		assertEquals(0, list.getAdapter().getItemViewType(9));
		list.getChildAt(0).performClick();
		TransactionDetailActivity detail = host.waitFor(TransactionDetailActivity.class, WAIT);
		waitForText("七年级数学精讲");
		click(detail, R.id.rl_order);
		host.waitFor(OrderDetailsActivity.class, WAIT);
		waitForText("T20261201001");
	}
}
