/*
 * Shows a paged list of shop transaction records, either consumption (recordType 1) or recharge
 * (recordType 2), with pull-to-refresh and load-more when scrolling reaches the bottom.
 * onCreateView builds the views, attaches the listeners and then starts the first requestData(1).
 * requestData sends the HTTP call on a background thread, and the reply comes back through
 * mHandler. The handler calls parseData to fill list and the adapter, then realeaseState clears
 * the loading flags. The scroll listener, the refresh listener and the handler all share
 * isloading, isLoadMore, page and total, and EventBus events change a row's state or the loading
 * flag.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.dalrilio.boutique.TransactionDetailActivity;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.adapter.TransactionRecordAdapter;
import com.dalrilio.boutique.bean.TransactionModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 精品消费记录
 */
@SuppressLint("ValidFragment")
public class BoutiqueCostRecordFragment extends Fragment implements OnItemClickListener {

    //下拉刷新的进度条
    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerview;

    //加载状态
    public boolean isloading;
    //是否加载更多
    private boolean isLoadMore;
    //当前页
    private int page = 1;
    //总的数据量
    public int total = 0;

    /**
     * Updated on every scroll; when scrolling stops it is compared with the adapter's item count
     * to detect the bottom.
     */
    private int lastvisiblePosition;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Index of the row clicked last; a later "paid" event marks this row.
     */
    private int position;

    //适配器
    private TransactionRecordAdapter adapter;
    /**
     * Cleared on refresh and appended to on load-more by parseData, which then notifies the
     * adapter.
     */
    private List<TransactionModel> list;

    private TextView txt_prompt;

    /**
     * Null when the system restores the fragment through the empty constructor; initData then uses
     * getActivity().
     */
    private FragmentActivity activity;

    /**
     * Sent as the type query parameter and also chooses the empty-list prompt text.
     */
    private int recordType;

    /**
     * Set construct method
     */
    public BoutiqueCostRecordFragment() {

    }

    /**
     * 显示数据的页面
     *
     * @param activity 父Activity
     * @param type     为 1 或 2 时，1表示精品消费记录，2表示精品充值记录
     */
    @SuppressLint("ValidFragment")
    public BoutiqueCostRecordFragment(FragmentActivity activity, int type) {
        this.activity = activity;
        this.recordType = type;
        // onCreateView reads this argument back and overwrites recordType, so both constructors
        // end with the same type.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again on the same instance when the view is recreated, and EventBus
        // throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fragment the system restores comes back through the empty constructor; its type is
        // kept in its arguments.
        if (getArguments() != null) recordType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.boutique_transaction_costrecord, container, false);

        // initView must run first because setListener and initData use the views it looks up.
        initView(view);

        setListener();

        // initData creates list and adapter before the first request, because requestData and
        // realeaseState use the adapter.
        initData();

        return view;
    }

    // 初始化页面
    private void initView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));//设置进度条的背景色
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));// 设置切换时圆圈的颜色（可以设置多种颜色）

        txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);

    }

    //设置监听
    private void setListener() {
        // 滚动到底部时加载更多
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case 0:
                        // State 0 is idle. The check holds when the last fully visible position is
                        // the adapter's last item (for example position 9 of 10 items), the list
                        // is not empty and no request is running.
                        if (lastvisiblePosition + 1 == adapter.getItemCount()
                                && list.size() > 0 // 加载更多
                                && !isloading) {    //正在加载

                            // Setting the flag and disabling the swipe gesture before the request
                            // stops a refresh or a second load-more from overlapping it.
                            isloading = true;
                            swipeRefresh.setEnabled(false);
                            isLoadMore = true;      // 只有在滚动后， 加载更多的状态才为true
                            int itemCount = list.size();//项目的数据

                            // realeaseState later sets the footer status back to 0.
                            adapter.changeMoreStatus(2);

                            // Compares rows held with the last reported count. With 20 of 35 rows
                            // it fetches the next page; with 35 of 35 it only releases the state.
                            if (itemCount < total) {

                                Log.e("yang", "itemCount<total itemCount:" + itemCount + " total:" + total);
                                // page already holds the next page number, because parseData
                                // increments it after each successful page.
                                requestData(page);
                            } else {
                                realeaseState();
                                adapter.notifyDataSetChanged();
                            }

                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns -1 when no item is fully visible, so the idle check above cannot match
                // an empty list.
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            }
        });

        // 刷新监听。
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听:");
                isloading = true;
                isLoadMore = false;
                // isLoadMore false and page 1 make parseData clear the list before adding the
                // first page again.
                page = 1;
                requestData(1);

            }
        });
    }

    private void initData() {
        // Covers the restored case, where the constructor that stores the activity was not used.
        if (activity == null) {
            activity = getActivity();
        }
        list = new ArrayList<>();

        adapter = new TransactionRecordAdapter(list, activity, this);

        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);

        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new SimpleDividerDecoration(activity, true));
        recyclerview.setAdapter(adapter);

        // The spinner for the first load; realeaseState turns it off after the reply.
        swipeRefresh.setRefreshing(true);

        //网络请求消费记录
        requestData(1);

    }

    //购买历史记录
    private void requestData(int page) {
        //判断网络是否可用
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            // p is a final copy for the thread. this.page records the page being requested.
            final int p = page;
            this.page = page;

            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "record");

            // With no session value nothing is sent, so the state is released at once and the
            // spinner stops.
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread; the reply reaches mHandler as message 1 (body)
                        // or 2/3 (failures).
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?type=" + recordType + "&page=" + p, mHandler);

                    }
                }).start();
                // Returning here leaves isloading set until the handler releases it.
                return;
            }
            realeaseState();
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            adapter.notifyDataSetChanged();
        }

    }

    // 消息处理
    public Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = 17)
        public void handleMessage(Message msg) {
            // The default Handler constructor binds to the looper of the thread that creates the
            // fragment, so the view updates below run there.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    parseData(data);

                    break;
                case 2:
                    Toast.makeText(activity, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every message, so each reply re-enables refresh and load-more whatever its
            // outcome.
            realeaseState();
        }

    };

    //释放状态
    private void realeaseState() {
        isloading = false;
        // Resets the adapter footer status set by changeMoreStatus(2).
        adapter.load_more_status = 0;
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);//刷新完毕
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        Log.e("yang", "onItemClick dd");
        this.position = position;
        Intent intent = new Intent(activity, TransactionDetailActivity.class);
        intent.putExtra("type", type);
        // The detail screen gets the row's id and the type reported by the adapter for that click.
        intent.putExtra("id", list.get(position).getId());
        activity.startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo leaderboardPojo) {

        // Only the consumption list (recordType == 1) reacts; it marks the last clicked row as state
        // 1.
        if (leaderboardPojo.mType == LeaderboardPojo.type.paid &&
                recordType == 1) {
            // Uses the stored click index, which is 0 if nothing has been clicked yet.
            list.get(position).setState(1);//已支付
            adapter.notifyDataSetChanged();
        }
    }

    //解析数据
    protected void parseData(String data) {
        // On the first load or a refresh, old rows are dropped before the new page is added;
        // load-more keeps them.
        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
        try {
            JSONObject json = new JSONObject(data);
            // Any code other than 200 shows the data field as a message and leaves the list and
            // page as they are.
            if (json.getInt("code") == 200) {
                // getString returns the data field's text even when it is already an array, and
                // the text is then parsed again as a JSONArray.
                JSONArray array = new JSONArray(json.getString("data"));
                // Page 1 parsed successfully leaves page at 2 for the next load-more.
                page++;
                for (int i = 0; i < array.length(); i++) {
                    TransactionModel model = new TransactionModel();
                    model.setId(array.getJSONObject(i).getInt("id"));
                    model.setTitle(array.getJSONObject(i).getString("title"));
                    model.setTotalFee(array.getJSONObject(i).getInt("total_fee"));
                    model.setState(array.getJSONObject(i).getInt("status"));
                    model.setTime(array.getJSONObject(i).getInt("time"));

                    list.add(model);
                }
                // total feeds the itemCount < total check in the scroll listener.
                total = json.getInt("count");

                updateUI();
            } else {
                Toast.makeText(activity, json.getString("data"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception mE) {
            Log.e("yang", "JSONException error :" + mE.getLocalizedMessage());
            if (isLoadMore) {
                adapter.load_more_status = 0;

                adapter.notifyDataSetChanged();
            }//加载更多

        }

    }

    //UI更新
    private void updateUI() {
        adapter.setTotal(total, recordType);

        adapter.notifyDataSetChanged();

        // The prompt text depends on recordType and appears only when no rows are left after
        // parsing.
        if (list.size() == 0) {
            txt_prompt.setText(recordType == 1 ? "暂无消费记录" : "暂无充值记录");
            txt_prompt.setVisibility(View.VISIBLE);
        } else {
            txt_prompt.setVisibility(View.GONE);
        }
    }

    //重新加载事件
    @Subscribe
    public void onMessageEvent(Boolean isloading) {
        // No thread mode is given, so this runs on the thread that posts the event. It re-enables
        // refresh and sets the loading flag to the posted value.
        Log.e("yang", " adapter isloading");
        swipeRefresh.setEnabled(true);
        this.isloading = isloading;
    }
}
