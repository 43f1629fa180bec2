package com.selbezo;

import android.content.Intent;
import android.os.Bundle;

import com.dalrilio.TopActivity;
import com.selbezo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeChatEntryTest extends JobTest {

	/** The intent WeChat sends back to the app's entry screen with its answer to a login. */
	private static Intent fromWeChat(String openId, String code, int errCode) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.openId = openId;
		resp.code = code;
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", 0x27000D00).putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", a.a(content, 0x27000D00, "com.tencent.mm"));
	}

	@Test
	public void weChatsAnswerToALoginIsShownAndAnIntentNotFromWeChatIsIgnored() throws Exception {
		startApp();
		logIn("10001", "123456");
		host.waitFor(TopActivity.class, WAIT);

		int toasts = ShadowToast.shownToastCount();
		host.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("_wxapi_command_type", 1));
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());

		host.start(fromWeChat("o10001", "c0de", 0));
		settle();
		assertTrue(ShadowToast.showedToast("openid = o10001"));
		assertTrue(ShadowToast.showedToast("code = c0de"));
		assertEquals("0", ShadowToast.getTextOfLatestToast());

		host.start(fromWeChat("o10001", null, -4));
		settle();
		assertEquals("a refused login", "-4", ShadowToast.getTextOfLatestToast());
	}
}
