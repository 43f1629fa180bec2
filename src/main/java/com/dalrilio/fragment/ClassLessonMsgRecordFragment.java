/*
 * Shows a paged list of comments for the item whose id comes from the host activity's "weike_id"
 * intent extra, and lets the user post a new comment. onCreateView binds the views, then calls
 * initListener and initData; initData builds the adapter and requests page 1 on a background
 * thread. Replies arrive on mHandler, which resets the loading state and hands the body to
 * parseData for the list or to parseComment for a post. parseData either appends to or replaces
 * the shared messages list, depending on isLoadMore, and advances page. Scrolling to the last item
 * while fewer than total items are shown loads the next page; pull-to-refresh and a successful
 * post both reload from page 1.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.ClassLessonPlayActivity;
import com.dalrilio.boutique.adapter.ClassLessonPlayAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ClassLessonMsgRecordFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    /**
     * Blocks a second list request while one is in flight. It is set true before each request and
     * cleared by realeaseState when a reply or failure comes back.
     */
    public boolean isloading;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment. Replies posted from the request threads are therefore handled there, not on those
     * threads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 2 answer the comment list, codes 4 and 5 a posted comment, so a reply
            // finds its parser even while the other request is in flight.
            String data = (String) msg.obj;
            // This runs before every message is handled, including failures, so the loading and
            // refresh state are always reset once a reply arrives. A reload started while
            // handling the reply keeps its own state.
            realeaseState();
            switch (msg.what) {
                case 1:
                case 2:
                    parseData(data);
                    break;
                case 4:
                case 5:
                    parseComment(data);
                    break;
                case 3:
                    Toast.makeText(activity, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private RecyclerView recy_msg;
    private SwipeRefreshLayout swipe_refresh;
    private TextView tv_prompt;
    /**
     * The same list instance is given to the adapter in initData; parseData clears and fills it in
     * place rather than assigning a new list.
     */
    private ArrayList<Object> messages;
    private ClassLessonPlayAdapter adapter;
    private FragmentActivity activity;
    private LinearLayoutManager linearLayoutManager2;
    /**
     * Holds the last scroll state reported by either scroll listener. The value 1 is
     * RecyclerView.SCROLL_STATE_DRAGGING, so the header folds on a fling or settle but not during
     * a finger drag.
     */
    private int newstate;
    /**
     * Set in onScrolled and read when scrolling goes idle, to tell whether the bottom item is
     * fully on screen.
     */
    private int lastvisiblePosition;
    private int weike_id;
    /**
     * The next page to request. requestData stores its argument here and parseData adds one on
     * success. For example, requesting page 1 and succeeding leaves 2, so the next load-more calls
     * requestData(2).
     */
    private int page;
    /**
     * The server's max_number, compared with the adapter's item count to decide whether more pages
     * exist.
     */
    private int total;
    /**
     * True only for a next-page request; parseData then appends instead of clearing and leaves the
     * refresh indicator alone.
     */
    private boolean isLoadMore;
    private EditText et_msg;
    private RelativeLayout rl_message;

    /**
     * Used when the framework re-creates the fragment; activity stays null then, and initData
     * falls back to getActivity().
     */
    public ClassLessonMsgRecordFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassLessonMsgRecordFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_watch_history, container, false);
        final String brand = Build.BRAND;
        Log.e("yang", "brand:" + brand);
        if ("vivo".equalsIgnoreCase(brand) || "xiaomi".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(brand) || "oppo".equalsIgnoreCase(brand)) {

        }
        // The shared layout also holds a class list, which is hidden here; recy_watch is reused
        // for the messages.
        view.findViewById(R.id.recy_class).setVisibility(View.GONE);
        rl_message = view.findViewById(R.id.rl_message);
        recy_msg = view.findViewById(R.id.recy_watch);
        swipe_refresh = view.findViewById(R.id.layout_swipe_refresh);
        et_msg = view.findViewById(R.id.et_msg);
        tv_prompt = view.findViewById(R.id.tv_prompt);
        tv_prompt.setText("暂无留言记录");
        TextView tv_send = view.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        // The spinner is shown up front because initData immediately requests page 1.
        swipe_refresh.setRefreshing(true);

        // initListener only needs the views bound above; its listeners read adapter and messages
        // at event time, after initData has created them.
        initListener();
        initData();
        return view;
    }

    private void initListener() {
        // The layout must give et_msg a GradientDrawable background, or this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) et_msg.getBackground();
        gradientDrawable.setColor(Color.parseColor("#f0f0f5"));
        et_msg.setBackground(gradientDrawable);

        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text from start to the cursor is what was just inserted. Typing "a" at
                // position 5 gives start 5, cursor 6 and indexString "a". A deletion leaves the
                // cursor at start, so the substring is empty and nothing is checked.
                int index = et_msg.getSelectionStart();
                String indexString = et_msg.getText().toString().substring(start, index);
                if (!indexString.equals("")) {
                    if (!isAllowedText(indexString)) {
                        Toast.makeText(activity, "禁止输入非法表情", Toast.LENGTH_SHORT).show();
                        Editable edit = et_msg.getText();
                        // Removing the rejected range fires this watcher again; the cursor then
                        // equals start, so the check sees an empty string and stops.
                        edit.delete(start, index);
                    }
                }

                // Text longer than 200 characters is cut back to its first 200. For example,
                // pasting to make 210 characters keeps 200. The setText call fires this watcher
                // again with 200 characters, so this branch does not repeat.
                if (s.length() > 200) {
                    et_msg.setText(s.subSequence(0, 200));
                    et_msg.setSelection(200);
                    Toast.makeText(activity, "最多200字", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recy_msg.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                newstate = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// The RecyclerView is not scrolling
                        // The last fully visible index plus one equals the item count only when
                        // the bottom item is fully shown. With nothing fully visible the position
                        // is -1, which can only match an empty adapter, and the messages.size()
                        // check then blocks the load.
                        if (lastvisiblePosition + 1
                                == adapter.getItemCount()) {
                            if (messages.size() > 0 && !isloading) {
                                int itemCount = adapter.getItemCount();
                                // Example: with 15 items shown and total 40, the next page is
                                // requested; once the item count reaches total, no more requests
                                // are made.
                                if (itemCount < total) {
                                    isloading = true;
                                    isLoadMore = true;
                                    // Disabling pull-to-refresh stops a page-1 reload from racing
                                    // the append; realeaseState re-enables it.
                                    swipe_refresh.setEnabled(false);
                                    Log.e("yang", "itemCount<total  itemCount:" + itemCount);
                                    adapter.changeMoreStatus(2);
                                    requestData(page);
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastvisiblePosition = linearLayoutManager2
                        .findLastCompletelyVisibleItemPosition();

                // Scrolling the content down (dy > 0) folds the header, except while dragging.
                // Scrolling up unfolds it only once the list can no longer scroll toward the top.
                if (dy != 0) {
                    if (dy > 0) {
                        if (newstate != 1 && activity instanceof ClassLessonPlayActivity) {
                            ((ClassLessonPlayActivity) activity).foldHeader(true);
                        }
                    } else {
                        if (!recyclerView.canScrollVertically(-1)) {
                            if (activity instanceof ClassLessonPlayActivity) {
                                ((ClassLessonPlayActivity) activity).foldHeader(false);
                            }
                        }
                    }
                }

            }
        });
        // A refresh resets to replace mode and page 1, so parseData clears the old entries before
        // adding the new ones.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("yang", "刷新监听 22222");
                isloading = true;
                isLoadMore = false;
                page = 1;
                requestData(1);
            }
        });
    }

    private void initData() {
        if (activity == null) {
            activity = getActivity();
        }
        // Without the extra, weike_id is 0 and requests are sent with object_id 0.
        weike_id = activity.getIntent().getIntExtra("weike_id", 0);
        messages = new ArrayList<>();
        linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ClassLessonPlayAdapter(messages, activity, this, swipe_refresh, 2);

        recy_msg.setLayoutManager(linearLayoutManager2);
        recy_msg.addItemDecoration(new SimpleDividerDecoration(activity, false));
        recy_msg.setAdapter(adapter);
        // Set before the first request so the scroll listener cannot ask for more before page 1
        // has loaded.
        isloading = true;
        requestData(1);

        // Tracks scroll state and header folding like the listener in initListener, but has no
        // load-more check; each scroll event reaches both listeners.
        recy_msg.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                newstate = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    if (dy > 0) {
                        if (newstate != 1 && activity instanceof ClassLessonPlayActivity) {
                            ((ClassLessonPlayActivity) activity).foldHeader(true);
                        }
                    } else {
                        if (!recyclerView.canScrollVertically(-1)) {
                            if (activity instanceof ClassLessonPlayActivity) {
                                ((ClassLessonPlayActivity) activity).foldHeader(false);
                            }
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onItemClick(View view, int position, int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Empty input shakes the field instead of posting; the watcher has already capped
                // the text at 200 characters.
                if (!TextUtils.isEmpty(et_msg.getText().toString())) {
                    final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "insertcomment");
                    // Reads the user id from the current login state, so a logged-in user is
                    // required here.
                    long userid = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
                    Log.e("yang", "url :" + url + " object_id:" + weike_id + " content:" + et_msg.getText().toString() + " userid:" + userid);
                    final Map<String, String> commentMap = new HashMap<>();
                    commentMap.put("object_id", weike_id + "");
                    commentMap.put("userid", userid + "");
                    commentMap.put("content", et_msg.getText().toString());
                    commentMap.put("type", "1");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The handler sends both 4 and 5 to parseComment, so that method must
                            // cope with either result body.
                            OkhttpRequest.getInstance().postInit(url, mHandler, commentMap, 4, 5);
                        }
                    }).start();
                } else {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.game_shake);//加载动画资源文件
                    et_msg.startAnimation(shake); //给组件播放动画效果
                }
                break;
        }

    }

    /**
     * 请求数据
     */

    private void requestData(final int page) {
        // Without a network, the state is released so the spinner stops and swipe is re-enabled;
        // page stays as it was.
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            this.page = page;
            // With no session value, no request is sent and the state is released the same way,
            // without a message.
            if (OkhttpRequest.getInstance() != null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getcommentlist");
                Log.e("yang", "url :" + url + " object_id:" + weike_id);
                final Map<String, String> params = new HashMap<>();
                params.put("object_id", weike_id + "");
                params.put("type", "1");
                params.put("page", page + "");
                // Pages hold 15 comments; the adapter's count is compared with max_number to
                // decide whether to continue.
                params.put("pagesize", "15");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, params);
                    }
                }).start();

            } else {
                realeaseState();
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
            realeaseState();
            adapter.notifyDataSetChanged();
        }
    }

    protected void parseData(String data) {
        try {
            if (!isLoadMore) {
                swipe_refresh.setRefreshing(false);
            }
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                // page only advances on code 200, so a failed reply leaves the same page to be
                // requested next time.
                page++;
                JSONArray array = new JSONArray(json.getString("data"));
                ArrayList<Object> models = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ShopModel model = new ShopModel();
                    model.setUserName(array.getJSONObject(i).getString("username"));
                    model.setView_time(array.getJSONObject(i).getString("view_time"));
                    model.setMessage(array.getJSONObject(i).getString("content"));
                    model.setUserFace(array.getJSONObject(i).getString("userface"));
                    models.add(model);
                }
                // Every item and max_number are read before messages is touched, so a
                // JSONException that is thrown here and caught below leaves the list unchanged.
                total = json.getInt("max_number");
                if (!isLoadMore) {
                    // A refresh or first load replaces the list; a load-more keeps the earlier
                    // pages and adds the new ones after them.
                    messages.clear();
                }
                messages.addAll(models);
                adapter.setTotal(total);
                adapter.notifyDataSetChanged();

                // A zero total shows the "no messages" prompt; otherwise the host activity's tab
                // label shows the count.
                if (total > 0) {
                    tv_prompt.setVisibility(View.GONE);
                    if (activity instanceof ClassLessonPlayActivity) {
                        ((ClassLessonPlayActivity) activity).txt_message.setText("留言（" + total + ")");
                    }
                } else {
                    tv_prompt.setVisibility(View.VISIBLE);
                }
            } else {
                // Any code other than 200 shows the server's msg text; if msg is missing, the
                // exception is only logged.
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * 评论
     *
     * @param data 接口返回数据
     */

    protected void parseComment(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                int com_id = json.getInt("data");
                // Clearing the field fires the watcher with empty text, which passes both of its
                // checks.
                et_msg.setText("");
                // The reload from page 1 brings the new comment into the list; because the handler
                // released the state before calling here, this fresh loading state persists until
                // the reload's own reply.
                isloading = true;
                isLoadMore = false;
                page = 1;
                swipe_refresh.setRefreshing(true);
                requestData(1);
                hideSoftInput();
            } else {
                Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }

    }

    /**
     * Shared by the handler and by requestData's failure branches. It stops the spinner,
     * re-enables pull-to-refresh, allows new loads and zeroes the adapter's load_more_status.
     */
    private void realeaseState() {
        isloading = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }

    /**
     * Each character must pass CommonUtil's chatasciiString or chineseString check; the first
     * character that passes neither stops the loop and returns false. An empty string returns
     * true.
     */
    private boolean isAllowedText(String content) {
        boolean flag = true;
        for (int i = 0; i < content.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(content.charAt(i)) && !CommonUtil.getInstance().chineseString("" + content.charAt(i))) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method manager reports itself active; the
        // window token comes from et_msg.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);

        }

    }
}
