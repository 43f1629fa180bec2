package com.selbezo;

import android.widget.ListView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.RechargeActivity;
import com.velnora.cb.business_proto.ClientConnMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@Config(qualifiers = "w360dp-h740dp")
public class OrdersTest extends JobTest {

	/** Gives the user coins in the server, which tells the app of the balance change (online message 3). */
	private void giveCoins(long userid, int coins) throws Exception {
		server().users.get(userid).put("coins", coins);
		server().push(userid, 1, 2, ClientConnMessage.OnlineMessage.newBuilder().setMsgTypeValue(3)
				.setContent(new JSONObject().put("xuebi", coins).put("caibi", 0).toString()).build().toByteArray());
	}

	private JSONObject order() throws Exception {
		return server().seed.getJSONObject("shop").getJSONArray("orders").getJSONObject(1);
	}

	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
	}

	@Test
	public void anUnpaidOrderIsPaidFromTheBalanceOnlyWhenTheBalanceCoversItThenShowsDoneAndIsDeleted() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_order);
		MyOrderActivity orders = host.waitFor(MyOrderActivity.class, WAIT);
		waitForText("合计：20元");
		ListView list = (ListView) orders.findViewById(R.id.sliderLv);
		// no coins: paying goes to recharging (WeChat pay), the order stays unpaid
		list.findViewById(R.id.order_payment).performClick();
		confirm();
		host.waitFor(RechargeActivity.class, WAIT).finish();
		host.waitFor(MyOrderActivity.class, WAIT);
		assertEquals(0, order().getInt("status"));

		giveCoins(10002, 100);
		host.until(() -> com.renlelin.util.OverallSituation.CAIBAOXUBI == 100, WAIT);
		list.findViewById(R.id.order_payment).performClick();
		confirm();
		waitForText("购买成功！");
		assertEquals(1, order().getInt("status"));
		assertEquals(80, server().users.get(10002L).getInt("coins"));
		waitForText("已完成");

		list.findViewById(R.id.order_itemclick).performClick();
		OrderDetailsActivity detail = host.waitFor(OrderDetailsActivity.class, WAIT);
		waitForText("有理数的乘法");
		waitForText("已完成");
		click(detail, R.id.order_details_del);
		confirm();
		host.waitFor(MyOrderActivity.class, WAIT);
		assertEquals(true, order().getBoolean("deleted"));
	}
}
