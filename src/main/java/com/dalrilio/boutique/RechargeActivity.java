package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.CurriculumBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Pays for the videos chosen in OverallSituation.curriculumBean through WeChat pay: the server
 * makes the order (shop_api createBuyOrder, type wxpay) and WeChat takes the payment. Nothing is
 * marked bought here; the payment result comes back from WeChat.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private IWXAPI api;
    private TextView btn_buy_shade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        OverallSituation.contextList.add(this);
        setContentView(R.layout.boutique_coins_recharge);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        CurriculumBean bean = OverallSituation.curriculumBean;
        TextView summary = new TextView(this);
        summary.setPadding(40, 30, 40, 30);
        summary.setTextColor(getResources().getColor(R.color.font_color_black));
        summary.setText(bean.getOrderModelList().size() + "个视频，合计：" + bean.getMoney() + "元  查看 >");
        summary.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btn_buy_shade).getParent()).addView(summary, 1);
        btn_buy_shade = (TextView) findViewById(R.id.btn_buy_shade);
        btn_buy_shade.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    public void onClick(View v) {
        if (v != btn_buy_shade) {
            startActivity(new Intent(this, RechargeWholeActivity.class));
            return;
        }
        CurriculumBean bean = OverallSituation.curriculumBean;
        if (bean.getOrderModelList().isEmpty()) {
            Toast.makeText(this, "没有要购买的视频", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without WeChat there is no payment: the videos stay unbought.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        btn_buy_shade.setEnabled(false);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "createBuyOrder")
                + "?type=wxpay&source=1&course=" + bean.getCourse_id() + "&video=" + bean.getVideo_ids();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().createBuyOrder(url, handler);
            }
        }).start();
    }

    /**
     * 1: {keys:true,data:{appid,partnerid,prepayid,noncestr,timestamp,package,sign}} or
     * {keys:false,errstr}; 2 and 3: failures.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            btn_buy_shade.setEnabled(true);
            try {
                if (msg.what != 1) {
                    throw new Exception();
                }
                JSONObject json = new JSONObject((String) msg.obj);
                if (!json.getBoolean("keys")) {
                    Toast.makeText(RechargeActivity.this, json.optString("errstr", "下单失败"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject order = json.getJSONObject("data");
                PayReq req = new PayReq();
                req.appId = order.getString("appid");
                req.partnerId = order.getString("partnerid");
                req.prepayId = order.getString("prepayid");
                req.nonceStr = order.getString("noncestr");
                req.timeStamp = order.getString("timestamp");
                req.packageValue = order.getString("package");
                req.sign = order.getString("sign");
                api = WXAPIFactory.createWXAPI(RechargeActivity.this, req.appId);
                api.registerApp(req.appId);
                if (!api.sendReq(req)) {
                    Toast.makeText(RechargeActivity.this, "微信支付调起失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(RechargeActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
}
