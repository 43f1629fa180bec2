package com.selbezo;

import android.support.v7.widget.RecyclerView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.MyWalletActivity;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.TransactionDetailActivity;
import com.dalrilio.boutique.TransactionRecordActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h740dp")
public class WalletTest extends JobTest {

	@Test
	public void theWalletShowsTheBalanceAndThePurchaseRecordsWhoseDetailLeadsToTheOrder() throws Exception {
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
		list.getChildAt(0).performClick();
		TransactionDetailActivity detail = host.waitFor(TransactionDetailActivity.class, WAIT);
		waitForText("七年级数学精讲");
		click(detail, R.id.rl_order);
		host.waitFor(OrderDetailsActivity.class, WAIT);
		waitForText("T20261201001");
	}
}
