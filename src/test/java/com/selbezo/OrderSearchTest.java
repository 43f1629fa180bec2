package com.selbezo;

import android.view.View;
import android.widget.ListView;

import com.dalrilio.TopActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.OrderDetailsWholeActivity;
import com.dalrilio.boutique.OrderSearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@Config(qualifiers = "w360dp-h740dp")
public class OrderSearchTest extends JobTest {

	@Test
	public void anEmptySearchCantBeSentAKeywordFindsItsOrderWhoseVideosAllShow() throws Exception {
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		click(top, R.id.information_order);
		MyOrderActivity orders = host.waitFor(MyOrderActivity.class, WAIT);
		waitForText("中考语文冲刺");
		orders.findViewById(R.id.setting_school_rLayout).performClick();
		OrderSearchActivity search = host.waitFor(OrderSearchActivity.class, WAIT);
		assertFalse(search.findViewById(R.id.search_search).isEnabled());
		// the paid order's row, shown first, is reused for the unpaid one, which can be paid
		type(search, R.id.setting_school_edit, "语文");
		click(search, R.id.search_search);
		waitForText("中考语文冲刺");
		type(search, R.id.setting_school_edit, "数学");
		click(search, R.id.search_search);
		waitForText("七年级数学精讲");
		assertFalse(AppHost.texts(search).contains("中考语文冲刺"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.sliderLv).findViewById(R.id.order_payment).getVisibility());
		((ListView) search.findViewById(R.id.sliderLv)).findViewById(R.id.order_itemclick).performClick();
		OrderDetailsActivity detail = host.waitFor(OrderDetailsActivity.class, WAIT);
		waitForText("T20261201001");
		click(detail, R.id.order_setails_see);
		host.waitFor(OrderDetailsWholeActivity.class, WAIT);
		waitForText("1个视频，合计：20元");
		waitForText("有理数的乘法");
	}
}
