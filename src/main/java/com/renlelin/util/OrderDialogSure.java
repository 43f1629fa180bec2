/*
 * Confirms shop order actions in a small dialog whose mode, sige, selects both the prompt that
 * initView sets up and what the confirm button does in onClick: 1 deletes an order, 2 pays it, 3
 * goes to recharge, 4 only shows a success view, 5 picks pay or recharge by balance, and 6 reopens
 * the course. The constructors differ in which of courseid, type, id, money and trade they fill.
 * Delete and pay requests run on a new thread and hand the server reply to the static activity
 * instance that type selects. The balance comes from OverallSituation.CAIBAOXUBI.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.OrderDetailsActivity;
import com.dalrilio.boutique.OrderDetailsWholeActivity;
import com.dalrilio.boutique.OrderSearchActivity;
import com.dalrilio.boutique.RechargeActivity;
import com.dalrilio.official.http.OkhttpRequest;

public class OrderDialogSure  extends Dialog implements View.OnClickListener {

    private TextView txt_prompt;  //提示
    private TextView txt_coins;  //cai宝币余额
    private TextView txt_cancel;  //取消
    private TextView txt_goto;  //支付
    private TextView txt_success_prompt;  //支付成功提示
    private RelativeLayout order_relativeLayout;
    private ImageView iv_success;
    /**
     * Mode of the dialog. The value 0, left by the one-argument constructor, matches no case in
     * initView or onClick, so the layout keeps its defaults and confirm does nothing.
     */
    private int sige=0;
    private String money="0";  //金额
    private int courseid=0;  //课程id
    /**
     * Selects the receiver of the reply: 1 MyOrderActivity, 2 OrderSearchActivity, 3
     * OrderDetailsActivity, and for payment also 4 OrderDetailsWholeActivity; other values drop
     * the reply.
     */
    private int type=0;  //界面
    /**
     * Order id sent as the id query parameter of the delete request.
     */
    private int id=0;  //订单删除ID
    /**
     * Trade number sent as trade_no in the payment request and passed on to orderZhiFu.
     */
    private String trade=""; //交易号

    /**
     * Only the multi-argument constructors set this; modes 3, 5 and 6 use it to start activities
     * or to build the follow-up dialog.
     */
    private Context context;

    public OrderDialogSure(Context context) {
        super(context);
    }
    public OrderDialogSure(Context context, int theme,int sige) {
        super(context, theme);
        this.sige=sige;
        this.context=context;
    }

    public OrderDialogSure(Context context, int theme,int sige,int courseid) {
        super(context, theme);
        this.context=context;
        this.sige=sige;
        this.courseid=courseid;
    }

    public OrderDialogSure(Context context, int theme,int sige,int type,int id ) {
        super(context, theme);
        this.context=context;
        this.sige=sige;
        this.type=type;
        this.id=id;
    }

    public OrderDialogSure(Context context, int theme,int sige,int type,String money,String trade) {
        super(context, theme);
        this.context=context;
        this.sige=sige;
        this.money=money;
        this.type=type;
        this.trade=trade;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this content.
        this.setContentView(R.layout.boutique_dlg_prompt);
        initView();
    }

    private void initView(){
        txt_prompt=(TextView)findViewById(R.id.txt_prompt);
        txt_coins=(TextView)findViewById(R.id.txt_coins);
        txt_cancel=(TextView)findViewById(R.id.txt_cancel);
        txt_goto=(TextView)findViewById(R.id.txt_goto);
        txt_success_prompt=(TextView)findViewById(R.id.txt_success_prompt);
        order_relativeLayout=(RelativeLayout)findViewById(R.id.order_relativeLayout);
        iv_success=(ImageView)findViewById(R.id.iv_success);

        txt_cancel.setOnClickListener(this);
        txt_goto.setOnClickListener(this);
        switch (sige){
            case 1:
                txt_prompt.setText("确定删除订单?");
                txt_coins.setVisibility(View.GONE);
                break;
            case 2:
                // Modes 2 and 3 show the amount string as given and the integer balance; for
                // example, money "30" and balance 50 give 需要支付30元! and 余额：50元. Mode 3 also
                // relabels confirm as 购买.
                txt_prompt.setText("需要支付"+money+"元!");
                txt_coins.setText("余额："+OverallSituation.CAIBAOXUBI+"元");
                break;
            case 3:
                txt_prompt.setText("需要支付"+money+"元!");
                txt_coins.setText("余额："+OverallSituation.CAIBAOXUBI+"元");
                txt_goto.setText("购买");
                break;
            case 4:
                // Mode 4 replaces the whole order area with the success text and icon.
                order_relativeLayout.setVisibility(View.GONE);
                txt_success_prompt.setVisibility(View.VISIBLE);
                iv_success.setVisibility(View.VISIBLE);
                break;
            case 5:
                txt_prompt.setText("订单未支付，请支付后进行观看。");
                txt_coins.setVisibility(View.GONE);
                break;
            case 6:
                txt_prompt.setText("订单已关闭，请重新购买。");
                txt_coins.setVisibility(View.GONE);
                txt_goto.setText("去购买");
                break;
        }
    }
    public void close() {
        dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:   //取消
                dismiss();
                break;
            case R.id.txt_goto:  //进入
                // Mode 4 has no case here, so its confirm button does nothing.
                switch (sige){
                    case 1: //确定删除订单
                        dismiss();
                        // The request runs off the main thread. Looper.prepare() comes after it so
                        // the orderDel handlers can use Looper-bound APIs on this thread.
                        // The looper is quit before Looper.loop(), so loop() returns and the thread ends.
                        new Thread(new Runnable() {
                            public void run() {

                                // For id 42 the request is the order_del address from
                                // NetQueryWebApi followed by ?id=42; the cookie-carrying GET
                                // returns its body as a string on this worker thread.
                                String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "order_del")+"?id="+id;
                                Log.e("ordertag","order_del====="+id);
                                String data= OkhttpRequest.getInstance().httpGetCookieString(url);
                                Looper.prepare();
                                Log.e("ordertag", "order_del=====" + data);
                                // Types 1 and 2 receive the order id along with the reply; type 3
                                // receives only the reply.
                                switch (type) {
                                    case 1:
                                        MyOrderActivity.myOrderActivity.orderDel(data, id);
                                        break;
                                    case 2:
                                        OrderSearchActivity.orderSearchActivity.orderDel(data, id);
                                        break;
                                    case 3:
                                        OrderDetailsActivity.orderDetailsActivity.orderDel(data);
                                        break;
                                }
                                Looper.myLooper().quit();
                                Looper.loop();

                            }
                        }).start();
                        break;
                    case 2:  //去支付
                        new Thread(new Runnable() {
                            public void run() {
                                // Requests payment of the order trade_no with source=1; the reply
                                // then goes to orderZhiFu together with trade and money.
                                String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "buyorder")+"?source=1&trade_no="+trade;
                                Log.e("ordertag","buyorder====="+url);
                                String data= OkhttpRequest.getInstance().httpGetCookieString(url);
                                Looper.prepare();
                                switch (type){
                                    case 1:
                                        MyOrderActivity.myOrderActivity.orderZhiFu(data, trade,money);
                                        break;
                                    case 2:
                                        OrderSearchActivity.orderSearchActivity.orderZhiFu(data, trade,money);
                                        break;
                                    case 3:
                                        OrderDetailsActivity.orderDetailsActivity.orderZhiFu(data, trade,money);
                                        break;
                                    case 4:
                                        OrderDetailsWholeActivity.orderDetailsWholeActivity.orderZhiFu(data, trade,money);
                                        break;
                                }

                                // Same pattern as the delete thread: quitting first lets loop()
                                // return at once, so the thread can end.
                                Looper.myLooper().quit();
                                Looper.loop();

                            }
                        }).start();
                        // Here the thread is started before dismiss; it reads only type, trade and
                        // money, which stay set after the dialog closes.
                        dismiss();
                        break;
                    case 3:  //去充值
                        dismiss();
                        // Mode 3 closes this dialog and opens recharge instead of paying.
                        Intent intent =new Intent(context,RechargeActivity.class);
                        context.startActivity(intent);
                        break;
                    case 6:  //去购买
                        Intent intent1 =new Intent(context,CourseDetailActivity.class);
                        // courseid is set only by the four-argument constructor; the other
                        // constructors pass 0.
                        intent1.putExtra("courseid",courseid);
                        context.startActivity(intent1);
                        break;
                    case 5: //订单未支付，按余额选择支付或充值
                        dismiss();
                        // money may be a decimal such as "9.90". Example: money "30" with a
                        // balance of 50 opens the pay dialog (2), while a balance of exactly 30
                        // opens the recharge dialog (3).
                        if(Double.parseDouble(money)<OverallSituation.CAIBAOXUBI) {
                            // The follow-up dialog gets the same type, money and trade, so
                            // confirming mode 2 pays this order and confirming mode 3 opens
                            // RechargeActivity.
                            OrderDialogSure dialog = new OrderDialogSure(context, R.style.dialog, 2,type,money,trade);
                            dialog.show();
                        }else{
                            OrderDialogSure dialog = new OrderDialogSure(context, R.style.dialog, 3,type,money,trade);
                            dialog.show();
                        }
                        break;
                }
                break;
        }
    }
}
