/*
 * Shows the outcome of a purchase payment described by the launching Intent and refreshes the
 * user's balance from the server. onCreate builds the views first, then initdata reads the "coin"
 * and "statusCode" extras. It starts a background balance request when a session value exists and
 * picks the result text, button label and image from the status code. The request's messages
 * arrive on mHandler, where message 1 goes to parseData; that method updates the shown balance,
 * the shared balance in OverallSituation and OverallSituation.meInformationActivity, then posts
 * the new balance on EventBus. The buy button either closes the screen or, after a problem status,
 * opens customer service first.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CustomerServiceActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RechargeResultsActivity extends BaseActivity implements OnClickListener {
    private TextView btn_buy;
    private TextView txt_rechargeCount;
    private TextView txt_overage;
    private int coin;
    private TextView txt_result;
    private ImageView iv_result;
    /**
     * Set to true only for status 8000 and for any status not listed in initdata; onClick reads it
     * to decide whether the button leads to customer service.
     */
    private boolean isException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onMessageEvent gives EventBus the subscriber method
        // it needs to accept this registration.
        EventBus.getDefault().register(this);
        setContentView(R.layout.boutique_recharge_results);
        // Paired with the remove in onDestroy so the shared list does not keep a finished
        // activity.
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        // initView must run before initdata, because initdata writes into the views it looks up.
        initView();
        initdata();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("购买");
        main_header_back.setOnClickListener(this);

        txt_rechargeCount = (TextView) findViewById(R.id.txt_rechargeCount);
        txt_overage = (TextView) findViewById(R.id.txt_overage);
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        txt_result = (TextView) findViewById(R.id.txt_need_coins);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        btn_buy.setOnClickListener(this);
    }

    private void initdata() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0; a statusCode of 0 has no case of its own and falls into
            // the default problem branch.
            coin = intent.getIntExtra("coin", 0);
            int statusCode = intent.getIntExtra("statusCode", 0);
            txt_rechargeCount.setText(coin + "元");
            // Built once on the main thread and captured as final so the worker thread can use it.
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybalance");
            // Without a session value no request is made, and the balance text keeps whatever the
            // layout shows.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the network call off the main thread and passes mHandler, whose
                        // messages 1, 2 and 3 are handled below.
                        OkhttpRequest.getInstance().boutiqueBuyList(url, mHandler);
                    }
                }).start();
            }
            // 1 and 4000 are payment failures, 9000 is success and everything else is treated as a
            // problem; the success branch keeps the layout's default button label and image.
            switch (statusCode) {
                case 1:
                    txt_result.setText("购买失败，微信扣款失败");
                    btn_buy.setText("重新购买");
                    iv_result.setImageResource(R.drawable.pic_fail);
                    break;
                case 4000:
                    txt_result.setText("购买失败，支付宝扣款失败");
                    btn_buy.setText("重新购买");
                    iv_result.setImageResource(R.drawable.pic_fail);
                    break;
                case 9000:
                    txt_result.setText("购买成功");
                    // This activity's own subscriber only takes Integer, so it does not receive
                    // this event.
                    EventBus.getDefault().post(new EventBusPojo(RechargeResultsActivity.class, 9000, null, "success"));
                    break;
                // Same outcome as the default branch; 8000 is listed on its own but handled
                // identically.
                case 8000:
                    txt_result.setText("购买遇到问题，请联系客服");
                    btn_buy.setText("联系客服");
                    isException = true;
                    iv_result.setImageResource(R.drawable.pic_problem);
                    break;
                default:
                    txt_result.setText("购买遇到问题，请联系客服");
                    btn_buy.setText("联系客服");
                    isException = true;
                    iv_result.setImageResource(R.drawable.pic_problem);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.btn_buy:
                // After a failure or a success the button only closes the screen.
                if (!isException) {
                    finish();
                } else {
                    //联系客服
                    Intent customer = new Intent(this, CustomerServiceActivity.class);
                    startActivity(customer);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views; message 1 carries the response string, while 2 and 3 show prompts.
     */
    public Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    parseData((String) msg.obj);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(txt_rechargeCount, RechargeResultsActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(txt_rechargeCount, RechargeResultsActivity.this, "数据获取失败，请稍后重试");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads "data" before checking "code", so a response without "data" throws and is only logged.
     * Example: {"code":200,"data":"35"} shows "35元" and stores 35; a non-integer such as "35.5"
     * sets the text, then throws in parseInt before the shared balance changes.
     */
    protected void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String balance = json.getString("data");
            Log.e("yang", "充值结果 data：" + balance);
            if (json.getInt("code") == 200) {
                txt_overage.setText(balance + "元");
                int newBalance = Integer.parseInt(balance);
                OverallSituation.CAIBAOXUBI = newBalance;
                if (OverallSituation.meInformationActivity != null) {
                    OverallSituation.meInformationActivity.balance = newBalance;
                    OverallSituation.meInformationActivity.updateBalance();
                }
                // Posts a plain Integer, so Integer subscribers such as onMessageEvent receive the
                // new balance.
                EventBus.getDefault().post(newBalance);
            } else {
                CommonUtil.getInstance().promptInfo(txt_rechargeCount, RechargeResultsActivity.this, "数据获取失败");
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
    }

    /**
     * Receives balances posted by parseData on the main thread and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Integer test) {

    }
}
