package com.selbezo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LevelListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelMapTest extends GameScreens {

	@Test
	public void eachPeriodShowsItsLevelsByTensALockedOneIsRefusedAndTheNewestCostsItsPrice() throws Exception {
		HomePageActivity home = openGame("10002");
		host.until(() -> "10".equals(text(home.getWindow().getDecorView(), R.id.txt_integral_value)), WAIT);
		tapItem((RecyclerView) home.findViewById(R.id.recyclerview), 0);
		LevelListActivity map = host.waitFor(LevelListActivity.class, WAIT);
		dialog().findViewById(R.id.btn_junior).performClick();
		ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
		host.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, WAIT);
		assertEquals("中学关卡", text(map.findViewById(R.id.main_header), R.id.main_header_name));
		assertEquals(2, page(pager, "第1关").getAdapter().getItemCount());

		click(map, R.id.txt_change);
		dialog().findViewById(R.id.btn_primary).performClick();
		host.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, WAIT);
		assertEquals("小学关卡", text(map.findViewById(R.id.main_header), R.id.main_header_name));
		assertEquals("无名小卒 0/10", text(map.getWindow().getDecorView(), R.id.btn_level));
		assertEquals(2, page(pager, "第11关").getAdapter().getItemCount());

		tapItem(page(pager, "第1关"), 2);
		assertEquals("请勿越级挑战", text(dialog().getWindow().getDecorView(), R.id.txt_lack_2));
		dialog().findViewById(R.id.btn_rule).performClick();
		tapItem(page(pager, "第1关"), 0);
		host.until(() -> dialog().isShowing() && dialog().findViewById(R.id.btn_sure) != null, WAIT);
		View enough = dialog().getWindow().getDecorView();
		assertEquals("第一关", text(enough, R.id.txt_level));
		assertEquals("5点", text(enough, R.id.txt_score));
		assertEquals("闯关通过将获得10激励值和60经验奖励", text(enough, R.id.answer_describe));
		dialog().findViewById(R.id.btn_sure).performClick();
		AnswerActivity round = host.waitFor(AnswerActivity.class, WAIT);
		host.until(() -> "「床前明月光」的下一句是？".equals(text(round.getWindow().getDecorView(), R.id.answer_content)), WAIT);
		assertEquals(5, player(10002).getInt("score"));
	}
}
