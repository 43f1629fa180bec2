/*
 * Shows the details of one shop transaction, fetched from the server by the id and type passed in
 * the launching Intent. onCreate builds the views, wraps the two row lists in adapters and then
 * starts the request on a background thread. The response comes back through mHandler on the main
 * thread, and parseData turns it into title/value rows split across the two lists. Consumption
 * records get six rows and a clickable order link; recharge records get five rows and the link is
 * hidden. A deleted flag, taken from the response or from an EventBus delete event, decides
 * whether the order link opens the order screen.
 */
package com.dalrilio.boutique;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.bean.TransactionModel;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 交易详情
 */
public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the Intent extra "id", defaulting to 0; it is sent as a query parameter and later
     * passed to OrderDetailsActivity as a string.
     */
    private int id;//订单id
    /**
     * Any nonzero value makes the order link show a prompt instead of opening the order; it is set
     * from the response for consumption records, or set to 1 by the delete event.
     */
    private int deleted;//0:未删除
    /**
     * Read from the Intent extra "type"; parseData treats 1 as a consumption record and every
     * other value as a recharge record.
     */
    private int type_2;//1：消费记录   2：充值记录
    private RecyclerView recylerview, recylerview2;
    private RelativeLayout rl_order;
    private TransactionDetailAdapter adapter1, adapter2;
    /**
     * list1 feeds the upper RecyclerView and list2 the lower one; the adapters keep these same
     * list objects, so rows are added here and the adapters are then notified.
     */
    private List<TransactionModel> list1, list2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_transaction_detail);
        // Added to the global context list here and removed in onDestroy.
        OverallSituation.contextList.add(this);
        // Registered for LeaderboardPojo events and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        // The order matters: initView creates the lists and finds the views, setRecyEvent wraps
        // the lists in adapters, and initData starts the request whose result needs those
        // adapters.
        initView();
        setRecyEvent();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("交易详情");
        main_header_back.setOnClickListener(this);
        recylerview = (RecyclerView) findViewById(R.id.recylerview);
        recylerview2 = (RecyclerView) findViewById(R.id.recylerview2);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_order.setOnClickListener(this);
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
    }

    private void initData() {
        // For example, type 1 and id 42 produce a request to the record_detail URL with
        // "?type=1&id=42".
        type_2 = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        if (Control.getSingleton().isNetworkAvailable(this)) {
            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "record_detail");
            // With an empty session value no request is made and no message is shown, so the lists
            // stay empty.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                // The network call runs off the main thread; its result reaches the UI only
                // through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?type=" + type_2 + "&id=" + id, mHandler);
                    }
                }).start();
            }
        } else {
            CommonUtil.getInstance().promptInfo(recylerview, this, "当前无可用网络");
        }
    }

    private void setRecyEvent() {
        adapter1 = new TransactionDetailAdapter(list1, this);
        adapter2 = new TransactionDetailAdapter(list2, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        recylerview.setLayoutManager(linearLayoutManager);
        recylerview.setItemAnimator(new DefaultItemAnimator());
        recylerview.addItemDecoration(new SimpleDividerDecoration(this, false));
        recylerview.setAdapter(adapter1);

        recylerview2.setLayoutManager(linearLayoutManager2);
        recylerview2.setItemAnimator(new DefaultItemAnimator());
        recylerview2.addItemDecoration(new SimpleDividerDecoration(this, false));
        recylerview2.setAdapter(adapter2);

    }

    /**
     * Builds five rows: order number, a fixed "balance recharge" name and creation time go to
     * list1, while status and amount go to list2. The order link is hidden for this kind of
     * record.
     */
    private void initdataRecharge(TransactionModel md) {
        rl_order.setVisibility(View.GONE);
        for (int i = 0; i < 5; i++) {
            TransactionModel model = new TransactionModel();
            switch (i) {
                case 0:
                    model.setTitle("订单号");
                    model.setMsg(md.getTradeNo());
                    break;
                case 1:
                    model.setTitle("订单名称");
                    model.setMsg("余额充值");
                    break;
                case 2:
                    model.setTitle("创建时间");
                    model.setMsg(getStringTimestamp(md.getTime()));
                    break;
                case 3:
                    model.setTitle("状态");
                    model.setMsg(getStatus(md.getState()));
                    break;
                case 4:
                    model.setTitle("金额");
                    model.setMsg(md.getTotalFee() + "元");
                    break;
                default:
                    break;
            }
            // Indexes 0 to 2 fill the upper list and 3 to 4 the lower one.
            if (i < 3) {
                list1.add(model);
            } else {
                list2.add(model);
            }
        }
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    /**
     * Builds six rows: order number, title, video count and creation time go to list1, while
     * status and amount go to list2. The order link is shown.
     */
    private void initdataCost(TransactionModel md) {
        rl_order.setVisibility(View.VISIBLE);
        for (int i = 0; i < 6; i++) {
            TransactionModel model = new TransactionModel();
            switch (i) {
                case 0:
                    model.setTitle("订单号");
                    model.setMsg(md.getTradeNo());
                    break;
                case 1:
                    model.setTitle("订单名称");
                    model.setMsg(md.getTitle());
                    break;
                case 2:
                    model.setTitle("购买视频");
                    model.setMsg(md.getVideoNum() + "");
                    break;
                case 3:
                    model.setTitle("创建时间");
                    model.setMsg(getStringTimestamp(md.getTime()));
                    break;
                case 4:
                    model.setTitle("状态");
                    model.setMsg(getStatus(md.getState()));
                    break;
                case 5:
                    model.setTitle("金额");
                    int totalFee = md.getTotalFee();
                    // Nonzero amounts get a minus sign, so 30 shows as "-30元", while 0 shows as
                    // "0元" with no sign.
                    model.setMsg(totalFee == 0 ? totalFee + "元" : "-" + totalFee + "元");
                    break;
                default:
                    break;
            }
            if (i < 4) {
                list1.add(model);
            } else {
                list2.add(model);
            }
        }
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
    }

    /**
     * Maps status codes 0 to 3 to their labels; any other code yields an empty string.
     */
    private String getStatus(int statu) {
        String str = "";
        switch (statu) {
            case 0:
                str = "待付款";
                break;
            case 1:
                str = "已完成";
                break;
            case 2:
                str = "已关闭";
                break;
            case 3:
                str = "支付失败";
                break;
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.rl_order:
                // Opens OrderDetailsActivity only while the order is not marked deleted; otherwise
                // it prompts that the order has been deleted.
                if (deleted == 0) {
                    Intent intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("id", "" + id);
                    startActivity(intent);
                } else {
                    CommonUtil.getInstance().promptInfo(recylerview, this, "订单已删除");
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. Only the deleted event type sets the flag, and nothing here
     * clears it again except a later parseData for a consumption record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo pojo) {
        if (pojo.mType == LeaderboardPojo.type.deleted) {
            deleted = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The "data" value is reparsed as a JSON object before the code is checked, so a response
     * without a usable "data" object is only logged. Any parse failure is caught and logged, and
     * nothing is shown to the user.
     */
    protected void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject jsonData = new JSONObject(json.getString("data"));
            if (json.getInt("code") == 200) {
                TransactionModel model = new TransactionModel();
                model.setId(jsonData.getInt("id"));
                model.setTitle(jsonData.getString("title"));
                model.setTotalFee(jsonData.getInt("total_fee"));
                model.setState(jsonData.getInt("status"));
                // The time is a timestamp in seconds that getStringTimestamp converts for display.
                model.setTime(jsonData.getInt("time"));
                model.setTradeNo(jsonData.getString("trade_no"));
                model.setVideoNum(jsonData.getInt("video_num"));
                // Only consumption records carry a "deleted" field; it is copied into both the
                // model and the activity flag before the rows are built.
                if (type_2 == 1) {//消费记录
                    model.setDeleted(jsonData.getInt("deleted"));
                    deleted = jsonData.getInt("deleted");
                    initdataCost(model);
                } else {//充值记录
                    initdataRecharge(model);
                }
            } else {
                // On a non-200 code the prompt text is read from a "data" key inside the nested
                // data object.
                CommonUtil.getInstance().promptInfo(recylerview, this, jsonData.getString("data"));
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Created as a field while the activity is constructed, so messages are handled on that
     * thread. what 1 carries the response string, 2 and 3 show failure prompts, and other codes
     * are ignored.
     */
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    parseData((String) msg.obj);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recylerview, TransactionDetailActivity.this, "数据获取失败，请稍后重试");
                    break;
            }
        }
    };

    /**
     * 只需要传入时间戳即可
     *
     * @param time 格式是这样的：1507792840 单位：s
     */
    public String getStringTimestamp(long time) {
        // Seconds are scaled to milliseconds in long arithmetic, for example 1507792840 becomes
        // 1507792840000. The result is formatted in the device's default time zone.
        Date date = new Date(time * 1000);
        SimpleDateFormat dfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dfe.format(date);
    }

    /**
     * Shows one row per model, with the title in txt_title and the value in txt_coins. It reads
     * the list it was given, so rows added to that list appear after notifyDataSetChanged.
     */
    private class TransactionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TransactionModel> list;
        private Context mContext;

        public TransactionDetailAdapter(List<TransactionModel> list, Context context) {
            this.list = list;
            this.mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(mContext)
                    .inflate(R.layout.boutique_transaction_detail_item, parent, false);
            return new ChildHolder(rowView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChildHolder childHolder = (ChildHolder) holder;
            childHolder.txt_title.setText(list.get(position).getTitle());
            childHolder.txt_coins.setText(list.get(position).getMsg());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ChildHolder extends RecyclerView.ViewHolder {
            private TextView txt_coins;
            private TextView txt_title;

            public ChildHolder(View view) {
                super(view);
                txt_coins = (TextView) view.findViewById(R.id.txt_coins);
                txt_title = (TextView) view.findViewById(R.id.txt_title);
            }
        }
    }
}
