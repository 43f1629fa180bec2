/*
 * Starts a WeChat app payment from the recharge screen. Tapping the buy button fetches an order
 * description over HTTP on a background thread, then posts the response text to the UI thread.
 * There, startPayment checks that WeChat is installed and parses the JSON. It then either shows
 * the returned error message or fills a PayReq from the JSON fields and sends it through the API
 * created in onCreate.
 */
package com.selbezo.wxapi;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_coins_recharge);

		// The api must exist before any click, because startPayment reads it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_OTHER_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		TextView appayBtn = (TextView) findViewById(R.id.btn_buy_shade);
		appayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final TextView payBtn = (TextView) findViewById(R.id.btn_buy_shade);
				payBtn.setEnabled(false);
				Toast.makeText(PayActivity.this, "获取订单中...", Toast.LENGTH_SHORT)
						.show();
				try {
					// The network fetch runs off the main thread; the result goes back to the UI
					// thread because startPayment shows toasts.
					new Thread(new Runnable() {
						public void run() {
							// Blocking HTTP call. content is final so that the UI-thread runnable
							// can capture it.
							final String content = new OkhttpRequest()
									.httpGetString("https://wxpay.wxutil.com/pub_v2/app/app_pay.php");
							Looper.prepare();
							// Hands the response to the UI thread, because startPayment shows
							// toasts.
							PayActivity.this.runOnUiThread(new Runnable() {
								public void run() {

									try {
										Log.e("PAY_DEBUG", content);
										PayActivity.this.startPayment(content);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});
							Looper.myLooper().quit();
							Looper.loop();
						}
					}).start();

				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
					Toast.makeText(PayActivity.this, "异常：" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				payBtn.setEnabled(true);
			}
		});
	}

	/**
	 * An empty or null body shows a request error. A body with a retcode key is treated as a
	 * server error and its retmsg is shown. Otherwise all seven signing fields must be present, or
	 * getString throws JSONException to the caller.
	 */
	protected void startPayment(final String content) throws JSONException {
		boolean isInstalled = api.isWXAppInstalled();
		if (!isInstalled) {
			Toast.makeText(this, "您没有安装微信", Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.isEmpty(content)) {
				JSONObject json = new JSONObject(content);
				if (json == null || json.has("retcode")) {
					Log.e("PAY_DEBUG", "返回错误" + json.getString("retmsg"));
					Toast.makeText(this, "返回错误" + json.getString("retmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					PayReq req = new PayReq();
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					// extData is a fixed string sent along with the request.
					req.extData = "app data";
					Log.e("PAY_DEBUG", "req.appId : " + req.appId);
					Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
					api.sendReq(req);
				}

			} else {
				Log.e("PAY_DEBUG", "服务器请求错误");
				Toast.makeText(this, "服务器请求错误", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

}
