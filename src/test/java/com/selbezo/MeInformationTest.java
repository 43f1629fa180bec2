package com.selbezo;

import android.app.Activity;
import android.util.Base64;
import android.widget.TextView;

import com.dalrilio.CustomerServiceActivity;
import com.dalrilio.IntegralGradeActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.RegisterProtocol;
import com.dalrilio.SettingActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.MyBuyListActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.MyWalletActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import standin.MainHandlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 我的账户: name, motto and face, the pushes that change them and the balance, and each row's screen. */
public class MeInformationTest extends JobTest {

	/** A 1x1 PNG. */
	private static final byte[] FACE = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

	@Test
	public void theAccountShowsNameMottoAndTheDownloadedFaceFollowsPushesAndOpensEachRow() throws Exception {
		server().users.get(10002L).put("custom_face", "li.png");
		server().files.put("li.png", FACE);
		startApp();
		logIn("10002", "123456");
		TopActivity top = host.waitFor(TopActivity.class, WAIT);
		click(top, R.id.main_me);
		waitForText("李同学");
		assertFalse(((TextView) top.findViewById(R.id.setting_self_improvement)).getText().toString().isEmpty());
		File face = new File(OverallSituation.PATH + "li.png");
		host.until(() -> face.length() == FACE.length, WAIT);
		assertArrayEquals(FACE, Files.readAllBytes(face.toPath()));

		MainHandlers.tell(server(), 10002, 1, "{\"name\":\"李大同学\"}");
		MainHandlers.tell(server(), 10002, 3, "{\"xuebi\":88,\"caibi\":7}");
		host.until(() -> OverallSituation.CAIBAOXUBI == 88, WAIT);
		assertEquals("an update without its face changes nothing", "李同学", text(top, R.id.setting_school_name));
		server().users.get(10002L).put("name", "李大同学");
		MainHandlers.tell(server(), 10002, 1, "{\"name\":\"李大同学\",\"face\":\"li.png\"}");
		waitForText("李大同学");
		click(top, R.id.information_recharge);
		assertEquals("95.0", text(host.waitFor(MyWalletActivity.class, WAIT), R.id.txt_coin));
		host.front.finish();
		host.waitFor(TopActivity.class, WAIT);

		opensEach(top.getWindow().getDecorView(),
				R.id.setting_school, SettingInformationNewActivity.class,
				R.id.information_mespace, InterspaceActivity.class,
				R.id.information_school, SettingSchoolNewActivity.class,
				R.id.information_purchase, MyBuyListActivity.class,
				R.id.information_order, MyOrderActivity.class,
				R.id.information_recharge, MyWalletActivity.class,
				R.id.information_grade, IntegralGradeActivity.class,
				R.id.information_setting, SettingActivity.class,
				R.id.information_sevice, CustomerServiceActivity.class,
				R.id.information_protocol, RegisterProtocol.class);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
