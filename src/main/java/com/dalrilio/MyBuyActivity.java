/*
 * Shows the signed-in user's purchased courses as a paged list with pull-to-refresh and load-more.
 * requestData runs the HTTP call on a worker thread and passes mHandler. mHandler's handleMessage
 * runs parseData, which fills list, advances page and sets total. It then always calls
 * realeaseState. The fields isloading, isLoadMore, page and total are shared between the scroll
 * listener, the refresh listener and parseData. The course-count bar above the list is collapsed
 * or expanded by doAnimator as the list scrolls. initView(View, LayoutInflater) must be called
 * first to bind views, attach listeners and start the first request.
 */
package com.dalrilio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.adapter.MyBuyListRecyAdapter;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程 Activity （我买的）
 */
public class MyBuyActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {


    LayoutInflater inflater;
    private TextView txt_prompt; //空白页内容
    private SwipeRefreshLayout swipe_refresh;
    private RelativeLayout ly_course_count;
    private TextView txt_course_num; //共多少套
    private RecyclerView recyclerview;

    private ArrayList<MybuyModel> list;

    private MyBuyListRecyAdapter adapter;
    private String url;

    /**
     * Measured height of the count bar, used as the full height in doAnimator; it stays 0 until
     * the runnable posted in setListener has run.
     */
    private int countBarHeight;
    /**
     * Bar state for doAnimator: 0 means shown, 1 means hidden, so repeated calls in the same
     * direction do nothing.
     */
    private int flag;
    /**
     * Set while a request is in flight so that a second load-more is not started; realeaseState
     * clears it after every handler message.
     */
    public boolean isloading;
    private int lastvisiblePosition;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Tells parseData whether to append the response to list (true) or to clear list first (false,
     * for the first load and for refresh).
     */
    private boolean isLoadMore;
    /**
     * Page to request; requestData stores the page it asks for, and parseData adds 1 after each
     * non-empty response.
     */
    private int page; //请求的page


    /**
     * 页面初始化
     *
     * @param layout
     * @param inf
     */
    public void initView(View layout, LayoutInflater inf) {
        // Order matters: listeners and data setup use the views bound by initView(View), and
        // initdata builds the adapter that the scroll listener reads.
        inflater = inf;
        initView(layout);
        setListener();
        initdata();
    }

    private void initView(View layout) {
        RelativeLayout title = (RelativeLayout) layout.findViewById(R.id.main_header);
        TextView name = (TextView) title.findViewById(R.id.main_header_name);
        name.setText("我的课程");
        ly_course_count = (RelativeLayout) layout.findViewById(R.id.ly_course_count);
        ly_course_count.setVisibility(View.VISIBLE);
        layout.findViewById(R.id.txt_choose).setVisibility(View.GONE);
        layout.findViewById(R.id.ly_botom).setVisibility(View.GONE);
        txt_prompt = (TextView) layout.findViewById(R.id.txt_prompt);
        txt_course_num = (TextView) layout.findViewById(R.id.txt_course_num);
        txt_prompt.setVisibility(View.GONE);
        recyclerview = (RecyclerView) layout.findViewById(R.id.recyclerview);
        swipe_refresh = (SwipeRefreshLayout) layout.findViewById(R.id.layout_swipe_refresh);
    }

    /**
     * 事件监听
     */
    private void setListener() {
        // The height is only known after the first layout pass, so it is read in a posted
        // runnable. Until then countBarHeight is 0.
        ly_course_count.post(new Runnable() {
            @Override
            public void run() {
                countBarHeight = ly_course_count.getHeight();
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops at the very top, the count bar is shown again.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        canDo = true;
                        //判断是否滚动到顶部
                        if (!recyclerView.canScrollVertically(-1)) {
                            doAnimator(false);
                        }
                        Log.e("yang", "lastvisiblePosition:" + lastvisiblePosition + " list.size():" + list.size());

                        // Loads more only when the last fully visible row is the adapter's last
                        // item and fewer than total courses are held. Example: with total 25, 20
                        // courses loaded, and the adapter reporting 21 items, a visible position
                        // of 20 gives 20 + 1 == 21.
                        if (lastvisiblePosition + 1 == adapter.getItemCount() && list.size() > 0 && list.size() < total) {
                            if (!isloading) {
                                isloading = true;
                                isLoadMore = true;
                                // Swipe refresh is disabled during load-more so a refresh can't
                                // reset page mid-request; realeaseState re-enables it.
                                swipe_refresh.setEnabled(false);
                                int itemCount = adapter.getItemCount();
                                adapter.changeMoreStatus(MyBuyListRecyAdapter.LOADING_MORE);
                                // With the 21-item example, 21 - 1 = 20 < 25, so the next page is
                                // requested.
                                if (itemCount - 1 < total) {
                                    Log.e("yang", "itemCount<total" + itemCount + " total:" + total);
                                    requestData(page);
                                }
                            }
                        }
                        break;
                    // While the finger drags, canDo is false, so onScrolled does not animate the
                    // bar; it animates during flings and settling.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        canDo = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        canDo = true;
                        break;
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check above can see whether the end of the
                // list is reached.
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Scrolling down (dy > 0) collapses the bar and scrolling up expands it.
                if (dy > 0 && canDo) {
                    doAnimator(true);
                } else if (dy < 0 && canDo) {
                    doAnimator(false);
                }
            }
        });
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                // A refresh restarts at page 1 and replaces the list, since isLoadMore is false.
                isloading = true;
                isLoadMore = false;
                lastTimeCount = 0;
                page = 1;
                requestData(1);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initdata() {
        linearLayoutManager = new LinearLayoutManager(TopActivity.topActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy");

        swipe_refresh.setProgressBackgroundColorSchemeColor(TopActivity.topActivity.getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(TopActivity.topActivity.getResources().getColor(R.color.font_color_white)); //旋转小圈圈颜色
        // The spinner shows until the first response; realeaseState turns it off.
        swipe_refresh.setRefreshing(true);

        requestData(1);

        list = new ArrayList<MybuyModel>();
        adapter = new MyBuyListRecyAdapter(list, TopActivity.topActivity, swipe_refresh, MyBuyActivity.this);
        recyclerview.setLayoutManager(linearLayoutManager);

        //设置增加或删除条目的动画
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
    }

    /**
     * Starts a fetch of one page, or, with no network or no session value, skips the request and
     * resets the loading state.
     */
    private void requestData(final int page) {
        if (Control.getSingleton().isNetworkAvailable(TopActivity.topActivity)) {
            // Stores the page being requested so parseData can advance from it.
            this.page = page;
            if (OkhttpRequest.getInstance() != null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                // 开启线程请求数据

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs off the UI thread; results return as messages to
                        // mHandler, with the page number appended as a query parameter.
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?page=" + page, mHandler);
                    }
                }).start();
            } else {
                // Without a session value no request is made; the loading flags and spinner are
                // reset instead.
                try {
                    realeaseState();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }


        } else {
            CommonUtil.getInstance().promptInfoLong(recyclerview, TopActivity.topActivity, "当前无可用网络");
            try {
                realeaseState();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }


    /**
     * 刷新状态复原
     */
    private void realeaseState() {
        // Resets every loading indicator so that later refreshes and load-more requests can run
        // again.
        isloading = false;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
        adapter.load_more_status = 0;
    }

    /**
     * A Handler built with no Looper uses the Looper of the creating thread, so parsing and view
     * updates happen on that thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once onDestroy has nulled mHandler, messages still queued are dropped and no views
            // are touched.
            if (mHandler != this) {
                return;
            }
            // what 1 carries the response body as a String; 2 and 3 only show an error prompt.
            // Whatever the code, realeaseState runs afterwards.
            switch (msg.what) {
                case 1:
                    parseData((String) msg.obj);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recyclerview, TopActivity.topActivity, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recyclerview, TopActivity.topActivity, "数据获取失败，请稍后重试");
                    break;
            }
            // 释放最后一个条目的状态


            realeaseState();
        }
    };


    /**
     * False while the user drags the list; checked by onScrolled before animating.
     */
    private boolean canDo = true;
    public int lastTimeCount = 0;
    /**
     * Total course count from the server's "count" field; the scroll listener stops loading more
     * once list.size() reaches it.
     */
    public int total = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the handler's identity check fail for any late messages.
        mHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() is called but the event still goes to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:// 返回按钮
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        // A global comment type is set before CoursePlayActivity starts, so the course screen
        // opens with it already chosen.
        OverallSituation.COMMENT_TYPE = OverallSituation.COMMENT_TYPE_VIDEO_EXCELLENT;

        Intent i = new Intent(TopActivity.topActivity, CoursePlayActivity.class);
        // The course id and title come from the model at the clicked position in list.
        i.putExtra("courseid", list.get(position).getCourseId());
        i.putExtra("title", list.get(position).getCourseTitle());
        TopActivity.topActivity.startActivity(i);
    }

    /**
     * 解析 data数据
     *
     * @param data
     */
    protected void parseData(String data) {
        // On first load or refresh the old rows are cleared before new data is parsed; on
        // load-more they are kept.
        if (!isLoadMore) {
            list.clear();
            adapter.notifyDataSetChanged();
            // The spinner is switched back off by realeaseState after parsing.
            swipe_refresh.setRefreshing(true);
        }
        try {
            JSONObject json = new JSONObject(data);
            Log.e("yang", "data:" + json.getString("data"));
            // An empty "data" or "[]" means no more rows; page is not advanced and list is
            // unchanged.
            if (!TextUtils.isEmpty(json.getString("data")) && !json.getString("data").equals("[]")) {
                // Advancing here means the next load-more asks for the following page, e.g. page 1
                // parsed gives 2.
                page++;
                JSONArray jsonArray = new JSONArray(json.getString("data"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    MybuyModel model = new MybuyModel();
                    model.setCourseId(jsonArray.getJSONObject(i).getInt("course_id"));
                    model.setCourseTitle(jsonArray.getJSONObject(i).getString("course_title"));
                    model.setVideoNum(jsonArray.getJSONObject(i).getInt("video_num"));
                    model.setBuyNum(jsonArray.getJSONObject(i).getString("buy_num"));
                    if (jsonArray.getJSONObject(i).has("username")) {
                        model.setUsername(jsonArray.getJSONObject(i).getString("username"));
                    }
                    // If both "username" and "name" are present, "name" wins because it is set
                    // last.
                    if (jsonArray.getJSONObject(i).has("name")) {
                        model.setUsername(jsonArray.getJSONObject(i).getString("name"));
                    }
                    if (jsonArray.getJSONObject(i).has("face")) {
                        model.setPicUrl(jsonArray.getJSONObject(i).getString("face"));
                    }

                    list.add(model);
                }
                // total is refreshed from every non-empty response and drives both the header text
                // and the load-more limit.
                total = json.getInt("count");
                txt_course_num.setText("共" + total + "套课程");
                adapter.notifyDataSetChanged();
            } else {
                // The empty-state prompt appears only when nothing has been loaded, not when a
                // later page comes back empty.
                if (list.size() == 0) {
                    txt_prompt.setVisibility(View.VISIBLE);
                }
                Log.e("yang", "data:" + json.getString("data"));

            }

        } catch (JSONException e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
            // A parse error during load-more resets the adapter's footer status; realeaseState,
            // called by the handler next, resets it again.
            if (isLoadMore) {
                adapter.load_more_status = 0;
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * recyclerview滑动 上面自动隐藏
     * flag为0表示显示 flag为1 表示隐藏
     *
     * @param isHide
     */
    public void doAnimator(boolean isHide) {
        // Collapses or expands the count bar by animating its layout height between 0 and
        // countBarHeight together with its vertical scale over 300 ms.
        AnimatorSet animatorSet = null;
        final ValueAnimator va;
        if (isHide) {
            // Only acts when the bar is currently shown, so repeated downward scrolls don't
            // restart the animation.
            if (flag == 0) {
                flag = 1;
                animatorSet = new AnimatorSet();
                // The height shrinks from the measured countBarHeight to 0 while the bar is squashed
                // vertically.
                va = ValueAnimator.ofInt(countBarHeight, 0);
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(ly_course_count, "scaleY", 1f, 0f);
                animatorSet.playTogether(va, scaleVa);
                animatorSet.setDuration(300);
                animatorSet.start();
                // Each frame writes the animated height into the layout params and requests a
                // layout, so the list moves up as the bar shrinks.
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (Integer) va.getAnimatedValue();
                        ly_course_count.getLayoutParams().height = h;
                        ly_course_count.requestLayout();
                    }
                });
                va.setDuration(300);
            }
        } else {
            if (flag == 1) {
                flag = 0;
                animatorSet = new AnimatorSet();
                // The bar is made visible before expanding because a finished collapse leaves it
                // GONE.
                ly_course_count.setVisibility(View.VISIBLE);
                va = ValueAnimator.ofInt(0, countBarHeight);
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(ly_course_count, "scaleY", 0, 1);
                animatorSet.playTogether(va, scaleVa);
                animatorSet.setDuration(300);
                animatorSet.start();
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (Integer) va.getAnimatedValue();
                        ly_course_count.getLayoutParams().height = h;
                        ly_course_count.requestLayout();
                    }
                });
                va.setDuration(300);
            }
        }

        if (animatorSet != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After collapsing, the bar is set GONE so it takes no space; after expanding
                    // it stays VISIBLE.
                    if (isHide) {
                        ly_course_count.setVisibility(View.GONE);
                    } else {
                        ly_course_count.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

        }

    }
}
