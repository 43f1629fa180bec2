/*
 * Shows a paged two-column grid of shop courses of one type, with pull-to-refresh and load-more
 * when scrolling reaches the bottom. onCreateView builds the views, attaches the listeners and
 * then starts requestData(1). requestData queries the course list with userid, type, page and
 * num=7 on a background thread. The reply arrives at handler, where parseData appends rows and
 * updates the adapter, and realeaseState then clears the flags. The scroll listener, the refresh
 * listener and the handler share isloading, isLoadMore, page and total.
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
import android.support.v7.widget.GridLayoutManager;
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
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.adapter.ShopCourseAdapter;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BoutiqueShopCourseFragment extends Fragment implements View.OnClickListener, OnItemClickListener {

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
     * Updated in onScrolled and compared with the adapter count when scrolling stops.
     */
    private int lastvisiblePosition;

    private GridLayoutManager gridLayoutManager;

    //适配器
    private ShopCourseAdapter adapter;
    /**
     * Rows shown by the adapter; parseData clears this list on refresh and appends to it on
     * load-more.
     */
    private List<ShopModel> list;
    private TextView txt_prompt;

    /**
     * Null after a system restore through the empty constructor; initData falls back to
     * getActivity().
     */
    private FragmentActivity activity;
    /**
     * Sent as the type query parameter; it also picks the message code the reply uses.
     */
    private int type;
    /**
     * Read in initData from the host activity's intent, defaulting to 0.
     */
    private int userid;

    /**
     * Set construct method
     */
    public BoutiqueShopCourseFragment() {

    }

    /**
     * 显示数据的页面
     *
     * @param activity 父Activity
     * @param type     课程类型
     */
    @SuppressLint("ValidFragment")
    public BoutiqueShopCourseFragment(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        // onCreateView reads this argument back into type, so a restored instance keeps the course
        // type.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system restores comes back through the empty constructor; its type is
        // kept in its arguments.
        if (getArguments() != null) type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.boutique_transaction_costrecord, container, false);

        // Views are looked up before the listeners and adapter that use them are created.
        initView(view);

        setListener();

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
                        // the last adapter item, rows exist and no request is running.
                        if (lastvisiblePosition + 1 == adapter.getItemCount()
                                && list.size() > 0 // 加载更多
                                && !isloading) {    //正在加载

                            // Disabling the swipe gesture and setting the flag first keeps a
                            // refresh from overlapping the load-more request.
                            isloading = true;
                            swipeRefresh.setEnabled(false);
                            isLoadMore = true;      // 只有在滚动后， 加载更多的状态才为true
                            int itemCount = adapter.getItemCount();//项目的数据

                            adapter.changeMoreStatus(2);

                            // Uses the adapter count minus one. With 15 adapter items and total 20
                            // it checks 14 < 20 and fetches; with 21 items it checks 20 < 20 and
                            // stops.
                            if (itemCount - 1 < total) {
                                Log.e("yang", "itemCount<total");
                                // page is the next page, advanced by parseData after each
                                // non-empty reply.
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

                lastvisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();

            }
        });

        // 刷新监听。
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isloading = true;
                isLoadMore = false;
                // Resetting page and isLoadMore makes parseData replace the rows instead of
                // appending.
                page = 1;
                //刷新数据
                requestData(1);

            }
        });
    }

    private void initData() {
        if (activity == null) {
            activity = getActivity();
        }
        list = new ArrayList<>();

        adapter = new ShopCourseAdapter(list, activity, this);

        // Two columns; the span lookup below decides how many columns each item takes.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 视图类型为 1 的项占满整行
                return adapter.getItemViewType(position) == 1 ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);

        swipeRefresh.setRefreshing(true);

        // userid comes from the host activity's intent and is sent with every page request.
        userid = activity.getIntent().getIntExtra("userid", 0);

        swipeRefresh.setRefreshing(true);

        //网络请求课程列表
        requestData(1);

    }

    //获取课程列表
    private void requestData(int page) {
        //判断网络是否可用
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            // p is a final copy for the thread; this.page records the page being requested.
            final int p = page;
            this.page = page;

            final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "shop_course");

            // Without an instance or a session value no request is made, and the state is released
            // at once.
            if (OkhttpRequest.getInstance() != null) {
                if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Type 1 replies with message 4, type 2 with 5, any other type with 6;
                            // the handler treats all three the same.
                            OkhttpRequest.getInstance().boutiqueRequestyn(url + "?userid=" + userid + "&type=" + type + "&page="
                                            + p + "&num=7", handler,
                                    type == 1 ? 4 : type == 2 ? 5 : 6, 2);

                        }
                    }).start();
                    // Returning leaves isloading set until the handler's realeaseState runs.
                    return;
                }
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
    public Handler handler = new Handler() {
        @Override
        @RequiresApi(api = 17)
        public void handleMessage(Message msg) {
            // The default Handler constructor binds to the creating thread's looper, so parseData
            // runs on that thread.
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                case 5:
                case 6:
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
            // Called for every message, so success and both failure codes all end the loading
            // state.
            realeaseState();
        }

    };

    //释放状态
    private void realeaseState() {
        isloading = false;
        // Resets the footer status set by changeMoreStatus(2) in the scroll listener.
        adapter.load_more_status = 0;
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);//刷新完毕
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onItemClick(View view, int position, int type) {
        Log.e("yang", "onItemClick dd");

        Intent intent = new Intent(activity, CourseDetailActivity.class);
        // Only the course id is passed to the detail screen.
        intent.putExtra("courseid", list.get(position).getCourseid());
        this.startActivity(intent);
    }

    //解析数据
    protected synchronized void parseData(String data) {
        // On refresh or first load, the old rows are cleared and the spinner stops before parsing.
        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        }
        try {
            JSONObject json = new JSONObject(data);
            Log.e("yang", "data:" + json.getString("data"));
            // Empty data or "[]" adds no rows and does not advance page, and total keeps its
            // previous value.
            if (!TextUtils.isEmpty(json.getString("data")) && !json.getString("data").equals("[]")) {
                // A non-empty page 1 leaves page at 2 for the next load-more.
                page++;
                JSONArray jsonArray = new JSONArray(json.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShopModel shopModel = new ShopModel();
                    shopModel.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    shopModel.setCourseFace(jsonArray.getJSONObject(i).getString("face"));
                    shopModel.setLearners(jsonArray.getJSONObject(i).getInt("learners"));
                    shopModel.setVideoNum(jsonArray.getJSONObject(i).getInt("videonum"));
                    shopModel.setCourseid(jsonArray.getJSONObject(i).getInt("courseid"));

                    list.add(shopModel);
                }
                // total feeds the scroll listener's itemCount - 1 < total check.
                total = json.getInt("count");

                // The second argument is fixed at 1, whatever the course type.
                adapter.setTotal(total, 1);
                adapter.notifyDataSetChanged();
            } else {
                Log.e("yang", "data:" + json.getString("data"));
            }

            // The prompt depends on the reported total, not on the list size.
            if (total == 0) {
                txt_prompt.setVisibility(View.VISIBLE);
            } else {
                txt_prompt.setVisibility(View.GONE);
            }

        } catch (JSONException mE) {
            // Only JSON errors are caught here; on load-more the footer status is reset so the
            // footer stops loading.
            Log.e("yang", "JSONException error :" + mE.getLocalizedMessage());
            if (isLoadMore) {
                adapter.load_more_status = 0;

                adapter.notifyDataSetChanged();
            }//加载更多

        }

    }

    //重新加载事件
    @Subscribe
    public void onMessageEvent(Boolean isloading) {
        // Re-enables the swipe gesture and sets the loading flag to the posted value.
        swipeRefresh.setEnabled(true);
        this.isloading = isloading;
    }
}
