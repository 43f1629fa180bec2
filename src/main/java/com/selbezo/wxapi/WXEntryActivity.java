/*
 * Receives callbacks from the WeChat SDK. Both the creating intent and any later intent delivered
 * to the running activity go to handleIntent, which calls onReq or onResp. Responses are only
 * reported as toasts, including the auth code for SendAuth responses and the numeric error code.
 */
package com.selbezo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.selbezo.R;
import com.dalrilio.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;
	private Button checkBtn, payBtn, gotoBtn, regBtn, launchBtn, favButton;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_coins_recharge);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent just handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT)
				.show();
		// Every request type falls to default and returns with no further action.
		switch (req.getType()) {
		default:
			return;
		}
	}

	public void onResp(BaseResp resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT)
				.show();
		// Only SendAuth responses can be cast to SendAuth.Resp to read the code.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code,
					Toast.LENGTH_SHORT).show();
		}
		int result = resp.errCode;
		Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();
	}
}
