/*
 * Shows the list of courses the user has bought, loaded page by page from the server, with
 * pull-to-refresh and load-more when the list is scrolled to its end. requestData starts a
 * background thread that calls OkhttpRequest.boutiqueBuyList with mHandler. The handler treats
 * message 1 as a response body for parseData, shows a prompt for messages 2 and 3, and always ends
 * in realeaseState. The list is shared with the adapter, and isloading, isLoadMore and page
 * coordinate refreshes with appends. A course-count bar above the list collapses while the list
 * scrolls down and reopens when it scrolls up or reaches the top.
 */
package com.dalrilio.boutique;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.dalrilio.boutique.adapter.MyBuyListRecyAdapter;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的购买
 */
public class MyBuyListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Backing data handed to the adapter. parseData clears or appends it, and onItemClick indexes
     * it by adapter position.
     */
    private ArrayList<MybuyModel> list;
    private MyBuyListRecyAdapter adapter;
    /**
     * Next page to request. requestData stores its argument here, and parseData adds one after
     * each non-empty page; for example, a refresh sets 1, page 1 parses with items, and load-more
     * then asks for page 2.
     */
    private int page;
    /**
     * Updated on every scroll from findLastCompletelyVisibleItemPosition and read when scrolling
     * stops to detect the end of the list.
     */
    private int lastvisiblePosition;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * When true, parseData appends to the list instead of clearing it first; refresh sets it to
     * false and load-more sets it to true.
     */
    private boolean isLoadMore;
    private TextView txt_prompt, txt_course_num;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Guards against overlapping requests: it is set before each request and cleared only by
     * realeaseState.
     */
    public boolean isloading;
    private RecyclerView recyclerview;
    private String url;
    private RelativeLayout ly_course_count;
    private int flag;//0:headerView正在显示1：headview正在隐藏
    private int topY;//recylerview的headerView的高度

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * parseData and the view updates run there rather than on the request thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets this field to null, so handling stops once the screen is gone.
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    parseData((String) msg.obj);
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recyclerview, MyBuyListActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recyclerview, MyBuyListActivity.this, "数据获取失败，请稍后重试");
                    break;
            }
            // Runs for every message, including unknown codes, so the spinner, footer status and
            // isloading are reset whatever the outcome.
            realeaseState();
        }
    };
    /**
     * False while the user drags and true when idle or settling, so onScrolled animates the bar
     * only during flings and settling, not under the finger.
     */
    private boolean canDo = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boutique_course_buy);
        // Registered in a shared context list; onDestroy removes it again.
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
        setListener();
        initdata();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        ((TextView) main_header.findViewById(R.id.main_header_name)).setText("我的购买");
        main_header_back.setOnClickListener(this);
        ly_course_count = (RelativeLayout) findViewById(R.id.ly_course_count);
        ly_course_count.setVisibility(View.VISIBLE);
        findViewById(R.id.txt_choose).setVisibility(View.GONE);
        findViewById(R.id.ly_botom).setVisibility(View.GONE);
        txt_prompt = (TextView) findViewById(R.id.txt_prompt);
        txt_course_num = (TextView) findViewById(R.id.txt_course_num);
        txt_prompt.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
    }

    private void setListener() {
        // Posted so it runs after layout, when getHeight returns the measured bar height. Until
        // then topY is 0, and any animation would run between 0 and 0.
        ly_course_count.post(new Runnable() {
            @Override
            public void run() {
                topY = ly_course_count.getHeight();

            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        canDo = true;
                        // canScrollVertically(-1) is false only at the top of the list, so the bar
                        // is reopened there.
                        if (!recyclerView.canScrollVertically(-1)) {
                            doAnimator(false);
                        }
                        // Load-more starts only when the last fully visible row is the adapter's
                        // last item, the list is not empty and no request is running.
                        if (lastvisiblePosition + 1 == adapter.getItemCount() && (list.size() > 0) && !isloading) {
                            isloading = true;
                            isLoadMore = true;
                            // Pull-to-refresh is disabled while a page is appended so a refresh
                            // cannot start over it; realeaseState enables it again.
                            swipe_refresh.setEnabled(false);
                            int itemCount = adapter.getItemCount();
                            adapter.changeMoreStatus(MyBuyListRecyAdapter.LOADING_MORE);
                            // itemCount - 1 is compared with the server total. Example: 10 loaded
                            // courses give itemCount 11; with total 25, 10 < 25 requests the next
                            // page, but with total 10 nothing is requested and the state is
                            // released.
                            if ((itemCount - 1) < total) {
                                Log.e("yang", "itemCount<total");
                                requestData(page);
                            } else {
                                realeaseState();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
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
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // A positive dy means the content moved up, which collapses the bar; a negative dy
                // reopens it.
                if (dy > 0 && canDo) {
                    doAnimator(true);
                } else if (dy < 0 && canDo) {
                    doAnimator(false);
                }
            }
        });
        // A refresh restarts from page 1 with isLoadMore false, so parseData replaces the list
        // instead of appending to it.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                isloading = true;
                isLoadMore = false;
                lastTimeCount = 0;
                page = 1;
                requestData(1);
            }
        });
    }

    private void initdata() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Base address of the purchase list; requestData appends the page query to it.
        url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy");
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        // Shows the spinner for the first load; realeaseState hides it when a response or failure
        // arrives.
        swipe_refresh.setRefreshing(true);
        list = new ArrayList<MybuyModel>();
        adapter = new MyBuyListRecyAdapter(list, this, swipe_refresh, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        // the adapter must exist before the first request, since the offline path touches it
        requestData(1);

    }


    /**
     * 请求数据
     */
    private void requestData(final int page) {
        // Without a network it prompts, resets the state and refreshes the adapter so the footer
        // drops its loading status. page stays unchanged.
        if (!Control.getSingleton().isNetworkAvailable(MyBuyListActivity.this)) {
            CommonUtil.getInstance().promptInfoLong(recyclerview, this, "当前无可用网络");
            realeaseState();
            adapter.notifyDataSetChanged();
            return;
        }
        this.page = page;
        // Without an OkhttpRequest instance or a session value, no request is sent and the state
        // is simply released.
        if (OkhttpRequest.getInstance() == null || TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
            realeaseState();
            adapter.notifyDataSetChanged();
            return;
        }
        // The local copy keeps this handler for the thread even after onDestroy sets the field to
        // null.
        final Handler handler = mHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().boutiqueBuyList(url + "?page=" + page, handler);
            }
        }).start();
    }

    /**
     * Callers must notify the adapter themselves, because only the footer status field is changed
     * here.
     */
    private void realeaseState() {
        isloading = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued responses are dropped so parseData does not run on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 4 is the Android back key.
            case 4:
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        // The course id of the tapped row is passed to the player screen under the key "courseid".
        Intent intent = new Intent(this, CoursePlayActivity.class);
        intent.putExtra("courseid", list.get(position).getCourseId());
        startActivity(intent);
    }

    protected void parseData(String data) {
        // A first load or refresh starts from an empty list, while load-more keeps the rows
        // already shown.
        if (!isLoadMore) {
            list.clear();
            swipe_refresh.setRefreshing(false);
        }
        try {
            JSONObject json = new JSONObject(data);
            Log.e("yang", "data:" + json.getString("data"));
            // An empty "data" string or "[]" shows the empty prompt and returns without advancing
            // page or updating total.
            if (TextUtils.isEmpty(json.getString("data")) || json.getString("data").equals("[]")) {
                txt_prompt.setVisibility(View.VISIBLE);
                Log.e("yang", "data:" + json.getString("data"));
                adapter.notifyDataSetChanged();
                return;
            }
            txt_prompt.setVisibility(View.GONE);
            page++;
            JSONArray jsonArray = new JSONArray(json.getString("data"));
            // Each element must carry all six keys; a missing key makes getInt or getString throw
            // JSONException and jumps to the catch below.
            for (int i = 0; i < jsonArray.length(); i++) {
                MybuyModel model = new MybuyModel();
                model.setCourseId(jsonArray.getJSONObject(i).getInt("course_id"));
                model.setCourseTitle(jsonArray.getJSONObject(i).getString("course_title"));
                model.setVideoNum(jsonArray.getJSONObject(i).getInt("video_num"));
                model.setBuyNum(jsonArray.getJSONObject(i).getString("buy_num"));
                model.setUsername(jsonArray.getJSONObject(i).getString("username"));
                model.setPicUrl(jsonArray.getJSONObject(i).getString("face"));
                list.add(model);
            }
            // total drives the load-more check and the course count shown in the bar.
            total = json.getInt("count");
            txt_course_num.setText("共" + total + "套课程");
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
            // After a failed append, the footer goes back to its idle status.
            if (isLoadMore) {
                adapter.load_more_status = 0;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public int lastTimeCount = 0;
    /**
     * Server-side course count, 0 until the first page parses.
     */
    public int total = 0;

    /**
     * 显示或者隐藏title动画，
     *
     * @param isHide true:隐藏，false：显示
     */
    public void doAnimator(final boolean isHide) {
        // flag makes the call a no-op when the bar is already in the requested state: hiding needs
        // flag 0 and showing needs flag 1. Otherwise animatorSet stays null and no listener is
        // attached.
        AnimatorSet animatorSet = null;
        if (isHide) {
            if (flag == 0) {
                flag = 1;
                animatorSet = new AnimatorSet();
                // Over 300 ms the layout height falls from topY to 0 while scaleY shrinks from 1
                // to 0, so the list below moves up as the bar shrinks.
                final ValueAnimator va = ValueAnimator.ofInt(topY, 0);
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(ly_course_count, "scaleY", new float[]{1.0F, 0.0F});
                animatorSet.playTogether(va, scaleVa);
                animatorSet.setDuration(300);
                animatorSet.start();
                // Each frame writes the animated height into the layout params and asks for a new
                // layout pass; scaleY alone would leave the space occupied.
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int) va.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = ly_course_count.getLayoutParams();
                        layoutParams.height = h;
                        ly_course_count.requestLayout();
                    }
                });
                va.setDuration(300);
            }
        } else {
            if (flag == 1) {
                flag = 0;
                animatorSet = new AnimatorSet();
                // The bar must be visible again before it grows, because the end of a hide
                // animation sets it to GONE.
                ly_course_count.setVisibility(View.VISIBLE);
                // Grows from 0 back to the measured height topY, mirroring the hide animation.
                final ValueAnimator va = ValueAnimator.ofInt(0, topY);
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(ly_course_count, "scaleY", new float[]{0F, 1f});
                animatorSet.playTogether(va, scaleVa);
                animatorSet.setDuration(300);
                animatorSet.start();
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int) va.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = ly_course_count.getLayoutParams();
                        layoutParams.height = h;
                        ly_course_count.requestLayout();
                    }
                });
                va.setDuration(300);
            }
        }
        // When the animation ends, the visibility is set to match: GONE after hiding, so the bar
        // takes no space, and VISIBLE after showing.
        if (animatorSet != null)
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isHide) {
                        ly_course_count.setVisibility(View.GONE);
                    } else {
                        ly_course_count.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
    }
}
