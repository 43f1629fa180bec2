/*
 * Shows one order, whose id comes from the launching Intent's "id" extra. A background thread
 * fetches the order JSON, and orderDetail parses it on the UI thread into the header views and the
 * video list. orderDetail also caches id, courseid, orderId, money, vdeonum and status in fields,
 * and the click handlers read those fields later to open other screens or confirmation dialogs.
 * orderDel and orderZhiFu are public callbacks that take a raw JSON response string; they update
 * this screen and shared OverallSituation state, then post EventBus events. onStart re-reads
 * OverallSituation.ORDERTRADE so that a payment made elsewhere shows here as completed.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OrderDialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.OrderDetailsAdapter;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    /**
     * Set to the latest instance in onCreate; orderDel finishes the screen through this reference
     * rather than through this.
     */
    public static OrderDetailsActivity orderDetailsActivity;

    private TextView order_teacher,order_title,order_summary,details_num,details_xuebi,details_status,details_name,details_phone,details_time;
    private ImageView order_image;
    /**
     * Stays empty until the detail response fills it from the "trade" field; onStart uses the
     * empty value to mean "not loaded yet".
     */
    private String orderId ="";
    private TextView order_details_zhifu;
    private TextView order_details_del;
    private TextView order_setails_see;
    private MyListView listView;
    private OrderDetailsAdapter orderDetailsAdapter;
    /**
     * Filled by orderDetail in response order, and onItemClick indexes it by row position, so its
     * order must match the adapter's rows.
     */
    private ArrayList<VideoModelBean> orderModelList = new ArrayList<VideoModelBean>();
    /**
     * Shared parse cursor: it moves from the whole response to its "data" object and then to each
     * video element in turn, so after the loop it holds the last video, not the order.
     */
    JSONObject jsonO;
    /**
     * Both default to "0", so tapping pay before the load finishes parses "0" rather than failing
     * on an empty string.
     */
    private String money="0",vdeonum="0";
    /**
     * status uses 0 pending, 1 completed and 2 closed, as in the switches below. id is the numeric
     * order id used for deletion, and courseid is passed to the player screens.
     */
    private int status =0,id=0,courseid=0;

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login value, programClear runs and all view setup is skipped, so the view
        // fields stay null; only super.onCreate and the API client setup still run.
        if(MarsControl.getSingleton().LoginRenlelin==null){
            Control.getSingleton().programClear(this);
        }else{
            // Added to the shared context list here and removed again in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.order_details);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            orderDetailsActivity=this;
            // Registration needs at least one @Subscribe method, which the empty onMessageEvent
            // provides; onDestroy unregisters.
            EventBus.getDefault().register(this);

            main_header = (RelativeLayout)findViewById(R.id.main_header);
            main_header_back = (ImageView)main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView)main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("订单详情");

            main_header_back.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finish();
                                                    }
                                                }
            );

            // Must come before setHttpData, because the parser writes into the views that initView
            // looks up.
            initView();
            // If the extra is missing, string concatenation puts "?id=null" into the request URL.
            setHttpData(getIntent().getStringExtra("id"));
        }
        super.onCreate(savedInstanceState);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     查看商品详情
     */
    private void setHttpData(final String id){
        // Every branch of orderDetail dismisses this dialog: success, non-200 code, and exception.
        loading();
        new Thread(new Runnable() {
            private String data;
           public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "order_detail");
               url = url+"?id="+id;
                // Network call made off the main thread; the raw body string is handed to
                // orderDetail unchanged.
                data = OkhttpRequest.getInstance().httpGetCookieString(url);
                // orderDetail only posts work to the UI thread, so this looper receives no
                // messages; quit comes before loop, so loop returns at once and the thread ends.
                Looper.prepare();
                orderDetail(data);
                Looper.myLooper().quit();
                Looper.loop();
           }
        }).start();
    }

    /**
     解析详情数据
     */
    private void orderDetail(final String data){
        Log.e("OrderDetails","orderDetail====="+data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A code of 200 fills the screen. Any other code shows "request error", and
                    // malformed JSON or a missing key lands in the catch and shows "parse error".
                    jsonO = new JSONObject(data);
                    if(jsonO.getInt("code")==200){
                        jsonO = jsonO.getJSONObject("data");
                        id=jsonO.getInt("id");
                        courseid=jsonO.getInt("courseid");
                        order_teacher.setText(jsonO.getString("username"));
                        order_title.setText(jsonO.getString("ctitle"));
                        order_summary.setText(jsonO.getString("type")+" > "+jsonO.getString("grade")+" > "+jsonO.getString("subject"));
                        // The int is turned into a string by concatenation, for example 5 becomes
                        // "5".
                        vdeonum = jsonO.getInt("vdeonum")+"";
                        details_num.setText("购买视频 "+vdeonum);
                        money=jsonO.getString("fee");
                        details_xuebi.setText(money+"元");
                        status= jsonO.getInt("status");
                        // Only status 0 shows the pay button; values outside 0–2 leave the status
                        // text as the layout set it.
                        switch (jsonO.getInt("status")){
                            case 0:
                                details_status.setText("待支付");
                                order_details_zhifu.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                details_status.setText("已完成");
                                break;
                            case 2:
                                details_status.setText("已关闭");
                                break;
                        }
                        CommonUtil.getInstance().setHttpImage(OrderDetailsActivity.this,jsonO.getString("face"),order_image);
                        details_name.setText(jsonO.getString("ordername"));
                        details_phone.setText(jsonO.getString("trade"));
                        orderId=jsonO.getString("trade");
                        // The server time is in seconds, so appending "000" turns it into a
                        // millisecond string, for example "1234" becomes "1234000".
                        details_time.setText(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm",jsonO.getString("time")+"000"));

                        // From here on jsonO is overwritten by each video element.
                        JSONArray array1 = jsonO.getJSONArray("video");
                        for(int j=0;j<array1.length();j++){
                            jsonO = array1.getJSONObject(j);
                            VideoModelBean videoModelBean = new VideoModelBean();
                            videoModelBean.setVid(jsonO.getString("vid"));
                            videoModelBean.setPrice(jsonO.getString("price"));
                            videoModelBean.setVtitle(jsonO.getString("vtitle"));
                            videoModelBean.setFile(jsonO.getString("file"));
                            orderModelList.add(videoModelBean);
                        }
                        // The adapter is set only after the whole list is built, so the rows match
                        // orderModelList indexes.
                        orderDetailsAdapter.setData(orderModelList);
                        listView.setAdapter(orderDetailsAdapter);
                        loadingFinish();
                    }else{
                        loadingFinish();
                        Toast.makeText(OrderDetailsActivity.this,"请求出错！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    loadingFinish();
                    Toast.makeText(OrderDetailsActivity.this,"解析错误！",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     开启进度条
     */
    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    /**
     关闭进度条
     */
    private void loadingFinish() {
        // Dismiss only when the static dialog exists.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * Looks up the buttons, list and detail views and wires this activity as their listener;
     * orderDetail relies on these fields being set first.
     */
    private void initView() {
        orderDetailsAdapter = new OrderDetailsAdapter();
        order_details_zhifu = (TextView)findViewById(R.id.order_details_zhifu);
        order_details_zhifu.setSelected(true);
        order_details_del = (TextView)findViewById(R.id.order_details_del);
        order_setails_see = (TextView)findViewById(R.id.order_setails_see);
        order_details_zhifu.setOnClickListener(this);
        order_details_del.setOnClickListener(this);
        order_setails_see.setOnClickListener(this);

        listView = (MyListView) findViewById(R.id.search_list);
        listView.setOnItemClickListener(this);
        orderDetailsAdapter.setContext(this);

        order_teacher = (TextView) findViewById(R.id.order_teacher);
        order_title = (TextView) findViewById(R.id.order_title);
        order_summary= (TextView) findViewById(R.id.order_summary);
        details_num= (TextView) findViewById(R.id.details_num);
        details_xuebi = (TextView) findViewById(R.id.details_xuebi);
        details_status = (TextView) findViewById(R.id.details_status);
        details_name = (TextView) findViewById(R.id.details_name);
        details_phone = (TextView) findViewById(R.id.details_phone);
        details_time = (TextView) findViewById(R.id.details_time);
        order_image = (ImageView)findViewById(R.id.order_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_setails_see://查看详情
                // Passes the cached fields. Before the detail loads these are the defaults:
                // orderId "", money "0", status 0 and courseid 0.
                Intent intent = new Intent(this,OrderDetailsWholeActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("money",money);
                intent.putExtra("vdeonum",vdeonum);
                intent.putExtra("status",status);
                intent.putExtra("courseid",courseid);
                startActivity(intent);
                break;
            case R.id.order_details_zhifu://支付购买
                // money may be a decimal. Comparing it with the stored balance picks which
                // dialog mode is shown.
                if(Double.parseDouble(money)< OverallSituation.CAIBAOXUBI) {
                    // Example: money "30.5" with a balance of 50 gives mode 2; with a balance of
                    // 30.5 or less, the else branch gives mode 3.
                    OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog,2,3,money,orderId);
                    orderDialogSure.show();
                }else{
                    OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog,3,3,money,orderId);
                    orderDialogSure.show();
                }
                break;
            case R.id.order_details_del://删除
                // Deletion is keyed by the numeric order id, not by the trade string used for
                // payment.
                OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog,1,3,id);
                orderDialogSure.show();
                break;
        }
    }

    /**
    判断是否删除成功
     */
    public void orderDel(final String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO =new JSONObject(data);
                    // On success, the screen closes through the static instance before the toast
                    // and event are posted; any other code keeps the screen open.
                    if(jsonO.getInt("code") == 200){
                        // Records the deleted order id in shared global state.
                        OverallSituation.ORDERDEL=id;
                        orderDetailsActivity.finish();
                        Toast.makeText(OrderDetailsActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
                        // Deletion event addressed to TransactionDetailActivity.
                        EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.deleted,TransactionDetailActivity.class));
                    }else{
                        Toast.makeText(OrderDetailsActivity.this,"删除错误！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OrderDetailsActivity.this,"解析错误！",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     listView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes orderModelList directly, because that list is the adapter's
        // data.
        VideoModelBean model = orderModelList.get(position);
        switch (status){
            case 0://待支付
                // Exact string match: a price of "0" plays directly, but "0.00" falls through to
                // the dialog.
                if(model.getPrice().equals("0")){
                    Intent intent = new Intent(this,SinglePlayer.class);
                    intent.putExtra("url",model.getFile());
                    intent.putExtra("id",model.getVid());
                    intent.putExtra("courseid",courseid);
                    startActivity(intent);
                }else{
                    // A pending order with a paid video opens dialog mode 5 with the order's price
                    // and trade.
                    OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog,5,3,money,orderId);
                    orderDialogSure.show();
                }
                break;
            // Completed orders play any video with its vid and file.
            case 1://播放
                Intent intent = new Intent(this,CoursePlayActivity.class);
                intent.putExtra("courseid",courseid);
                intent.putExtra("vid",model.getVid());
                intent.putExtra("file",model.getFile());
                startActivity(intent);
                break;
            case 2://已关闭
                // Closed orders show dialog mode 6 for the course; statuses outside 0–2 do
                // nothing.
                OrderDialogSure orderDialogSure = new OrderDialogSure(OrderDetailsActivity.this, R.style.dialog,6,courseid);
                orderDialogSure.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The header views are released before the EventBus unregister and the context-list
        // removal.
        main_header = null;
        main_header_back=null;
        main_header_name=null;
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo msg) {

    }

    @Override
    protected void onStart() {
        // ORDERTRADE is shared global state that orderZhiFu sets on a successful payment. It
        // marks this screen as paid when it names this order (paid on the whole-order screen).
        if(!orderId.equals("") && OverallSituation.ORDERTRADE.equals(orderId)){
            // The empty-orderId guard also skips this when onCreate bailed out before initView, so
            // null views are never touched. On the first start it is skipped too, because the
            // detail loads asynchronously.
            status=1;
            order_details_zhifu.setVisibility(View.GONE);
            details_status.setText("已完成");
        }
        super.onStart();
    }

    /**
    判断是否购买成功
     */
    public void orderZhiFu(final String data, final String trade, final String money){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonO =new JSONObject(data);
                    // Success is read from the boolean "keys" field, not from "code" as in the
                    // other callbacks.
                    if(jsonO.getBoolean("keys")){
                        status=1;
                        // Shared so that other instances showing this trade switch to completed in
                        // their onStart.
                        OverallSituation.ORDERTRADE=trade;
                        order_details_zhifu.setVisibility(View.GONE);
                        details_status.setText("已完成");
                        // The money parameter shadows the field. Example: a balance of 50 minus
                        // "30.5" leaves 19.5, which is then copied to meInformationActivity and
                        // shown there.
                        OverallSituation.CAIBAOXUBI-=Double.parseDouble(money);
                        OverallSituation.meInformationActivity.balance=OverallSituation.CAIBAOXUBI;
                        OverallSituation.meInformationActivity.updateBalance();
                        // Payment event addressed to TransactionDetailActivity.
                        EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.paid,TransactionDetailActivity.class));
                        Toast.makeText(OrderDetailsActivity.this,"购买成功！",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(OrderDetailsActivity.this,"购买失败！",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OrderDetailsActivity.this,"解析错误！",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
}
