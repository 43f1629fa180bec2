/*
 * Shows the wallet balance. The balance comes from values the profile screen already holds in
 * OverallSituation or, when its balance is -1, from a background request whose result arrives
 * through mHandler. The screen also takes Integer updates from EventBus, registering in onCreate
 * and unregistering in onDestroy. Taps on the back arrow, the transaction record and the
 * customer-service link go through one onClick switch. After layout, intentationEvent rewrites the
 * prompt text when it wraps to exactly five lines.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CustomerServiceActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MyWalletActivity
 * @Description:我的钱包
 */

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private TextView txt_coin, btn_prompt, txt_connection, txt_coin_tixian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag and the no-title request are made before setContentView, because
		// window features must be requested before content is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		setContentView(R.layout.boutique_my_wallet);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
		// initView must come first, because intentationEvent and initData use the views it
		// assigns.
		initView();
		intentationEvent();
		initData();
	}

	private void initView() {
		RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		
		findViewById(R.id.rl_test).setOnClickListener(this);
		txt_coin = (TextView) findViewById(R.id.txt_coin);
		findViewById(R.id.btn_buy).setVisibility(View.GONE);
		findViewById(R.id.txt_transaction).setOnClickListener(this);
		main_header_name.setText("我的钱包");
		main_header_back.setOnClickListener(this);
		btn_prompt = (TextView) findViewById(R.id.btn_prompt);
		txt_connection = (TextView) findViewById(R.id.txt_connection);
		txt_connection.setOnClickListener(this);
		txt_coin_tixian=(TextView)findViewById(R.id.txt_coin_tixian);
	}
	
	private void initData() {
		// A balance of -1 means it is not loaded yet. Example: balance 50 and caibi 20 show a
		// total of 70 and a withdrawable amount of 20. Otherwise a request is sent only when a
		// session value exists; with none, nothing is requested.
		if(OverallSituation.meInformationActivity.balance != -1){
			txt_coin.setText(""+(OverallSituation.meInformationActivity.balance+OverallSituation.meInformationActivity.caibi));
			txt_coin_tixian.setText("可提现余额："+OverallSituation.meInformationActivity.caibi);
		}else{
			final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybalance");
			if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// boutiqueBuyList reports back through mHandler: what 1 carries the reply
						// string, while 2 and 3 are the failure cases handled below.
						OkhttpRequest.getInstance().boutiqueBuyList(url, mHandler);
					}
				}).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				MyWalletActivity.this.finish();
				break;

			case R.id.btn_buy:
				Intent intent = new Intent(this, RechargeActivity.class);
				this.startActivity(intent);
				break;

			case R.id.txt_transaction:
				Intent transcation = new Intent(this, TransactionRecordActivity.class);
				this.startActivity(transcation);
				break;

			case R.id.txt_connection:
				Intent service = new Intent(this, CustomerServiceActivity.class);
				this.startActivity(service);
				break;
		}
	}
	
	/**
	 * A Handler built with no Looper argument uses the creating thread's looper, here the main
	 * thread, so handleMessage can update views.
	 */
	public Handler mHandler = new Handler() {

		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 请求数据成功
					parseData((String) msg.obj);

					break;
				case 2:// 请求数据失败
					CommonUtil.getInstance().promptInfo(txt_connection, LoadingActivity.activity, "请求失败，请尝试重新登陆或稍后重试");
					break;
				case 3:// 数据获取失败
					CommonUtil.getInstance().promptInfo(txt_connection, LoadingActivity.activity, "数据获取失败，请稍后重试");
					break;
			}
		}
	};

	/**
	 * Expects JSON with a "data" string that is shown as the balance. A missing key or invalid
	 * JSON throws into the catch block, and an empty value shows the same prompt.
	 */
	protected void parseData(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			String balance = jsonObject.getString("data");
			if (!TextUtils.isEmpty(balance)) {
				txt_coin.setText(balance);
			} else {
				CommonUtil.getInstance().promptInfo(txt_connection,
						LoadingActivity.activity, "数据异常，请稍后重试");
			}
		} catch (Exception e) {
			Log.e("MyWallet", "JSONException error :" + e.getLocalizedMessage());
			CommonUtil.getInstance().promptInfo(txt_connection,
					LoadingActivity.activity, "数据异常，请稍后重试");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MyWallet", "onDestroy");
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
	}

	protected void intentationEvent() {
		//此处是文本增加缩略显示时用来修改缩略前缀
		btn_prompt.post(new Runnable() {
			@Override
			public void run() {
				if (btn_prompt.getLineCount() == 5) {
					Layout textLayout = btn_prompt.getLayout();
					int start = textLayout.getLineStart(3);
					int end = textLayout.getLineEnd(3);
					String content = btn_prompt.getText().toString();
					//获取缩略文本（此处截取文本长度为可变长）
					String abbreviation = content.substring(start, end);
					//将要改变颜色的文本转换为spannable
					Spannable span = new SpannableString("2." + abbreviation);
					String content_change = content.replace(abbreviation, span);
					final Spannable spannable = new SpannableString(content_change);
					// The transparent span covers the two characters at the fourth line's start
					// offset in the rebuilt text, which is where "2." lands when that line's text
					// first occurs at its own position.
					spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// This already runs on the UI thread inside post, so runOnUiThread sets the
					// text at once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_prompt.setText(spannable);
						}
					});
				}
			}
		});
	}

	/**
	 * ThreadMode.MAIN delivers the event on the main thread; the posted Integer replaces whatever
	 * initData showed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Integer coin) {
		txt_coin.setText("" + coin);
	}

}
