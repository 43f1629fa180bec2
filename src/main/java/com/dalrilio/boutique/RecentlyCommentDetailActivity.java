/*
 * Shows one comment with its related replies, and lets the user reply to the comment or to any
 * reply and like either one. onCreate reads the intent extras, builds the views and asks for the
 * first page. Every network call runs on a new thread and hands its result to mHandler under a
 * what code, so parsing and view updates happen on the main thread. itemPosition chooses the reply
 * target (-1 for the main comment) and is cleared when the keyboard closes. likePosition and
 * iv_like_reply tie a reply-like response back to its row, while page, total, isLoadMore and
 * isloading drive paging.
 */
package com.dalrilio.boutique;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.KeyboardChangeListener;
import com.renlelin.animation.ReboundScrollView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.CommentRecyAdapter;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own views and as the adapter's callback target for row clicks,
 * likes, the loading flag and the record total.
 */
public class RecentlyCommentDetailActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener,CommentRecyAdapter.StateInterface,KeyboardChangeListener.KeyBoardListener {
    /**
     * When true the screen is read-only: the reply bar is hidden, a prompt is shown, the like and
     * send buttons get no listeners, and likes are drawn unselected.
     */
    public boolean fromBuy;
    private ImageView iv_face,iv_like,iv_like_reply;
    private TextView txt_name,txt_time,txt_comment_topic,txt_comment_content,txt_like_count;
    private RecyclerView recyclerview;
    private CommentRecyAdapter adapter;
    private List<VideoCommentModel> list;
    private EditText et_msg;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Taken from intent extras, with 0 if absent. targetid and commentid fill the list URL,
     * targetid also fills the like URL, and targetGroupid is sent as target_groupid and sometimes
     * as remark.
     */
    private long targetid,targetGroupid,commentid;
    private boolean fromPlay;
    private InputMethodManager im;
    private RelativeLayout rl_reply;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * isLoadMore decides whether parseComment keeps the rows it already has. isloading blocks a
     * second page request until realeaseState or loadState clears it.
     */
    private boolean isLoadMore, isloading;
    /**
     * total is the server's recordcount and is compared with list.size() to decide whether more
     * pages exist. page starts at 1.
     */
    private int lastvisiblePosition, total = 0, page = 1;
    public final static int REQUEST_DATA=1;

    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity, which
     * is the main thread. Worker threads send results here: code 1 loads the list, codes 2 and 3
     * show prompts, 6 is the send result, and 7 and 8 are like results.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_DATA:
                    parseComment((String) msg.obj);
                    // Runs after parsing even when parseComment caught an exception, so the paging
                    // guard and the adapter's footer state are always released.
                    realeaseState();
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recyclerview, RecentlyCommentDetailActivity.this, "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recyclerview, RecentlyCommentDetailActivity.this, "数据获取失败，请稍后重试");
                    break;
                case 6:
                    parseSendComment((String) msg.obj);
                    break;
                case REPLY_LIKE_WHAT:
                    parseReplyLike((String) msg.obj);
                    break;
                case COMMENT_LIKE_WHAT:
                    parseCommentLike((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the main comment. It is refilled on every page response and starts as an empty model
     * until the first response arrives.
     */
    private VideoCommentModel commentInfo = new VideoCommentModel();
    /**
     * -1 means the reply goes to the main comment; any other value is an index into list.
     */
    private int itemPosition = -1;
    /**
     * Keeps the row of the pending reply like, because itemPosition can be reset by the layout
     * listener before the response arrives.
     */
    private int likePosition = -1;
    private View mainView;
    private int rootInvisibleHeight;
    /**
     * Detects the soft keyboard from layout changes. If the window is visible only up to a bottom
     * edge more than 300 px above the root's bottom, the keyboard counts as shown and the hint
     * names the reply target. Otherwise the target, the typed text and the hint are all reset.
     */
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mainView.getWindowVisibleDisplayFrame(rect);
            // Example: root height 1920 and visible bottom 1100 give 820, which is above 300, so
            // the keyboard is treated as open.
            rootInvisibleHeight = mainView.getRootView().getHeight() - rect.bottom;
            if (rootInvisibleHeight > 300) {
                if (itemPosition==-1){
                    et_msg.setHint(("回复 "+commentInfo.getCommenterName()+" : "));
                }else {
                    // This relies on itemPosition still being a valid index into list when the
                    // keyboard opens.
                    et_msg.setHint(("回复 "+list.get(itemPosition).getCommenterName()+" : "));
                }

            } else {
                itemPosition=-1;
                et_msg.setText("");
                et_msg.setHint("回复评论");
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_comment_detail_main);
        // Subscribes so that Event can receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        OverallSituation.RecentlyComment = 1;
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("查看对话");
        // The extras are read before initView, because initView already branches on fromBuy.
        targetid = getIntent().getLongExtra("targetid", 0);
        targetGroupid = getIntent().getLongExtra("targetGroupid", 0);
        commentid = getIntent().getLongExtra("commentid", 0);
        fromPlay = getIntent().getBooleanExtra("fromPlay", false);
        fromBuy = getIntent().getBooleanExtra("fromBuy", false);

        // The order matters: setListener uses et_msg and the adapter that initView creates, and
        // requestData's response is parsed into those views.
        initView();
        setListener();
        requestData();
    }

    private void initView() {
        ConstraintLayout comment_item = (ConstraintLayout) findViewById(R.id.comment_item);
        iv_face = (ImageView) comment_item.findViewById(R.id.iv_face);
        rl_reply = (RelativeLayout) findViewById(R.id.rl_reply);
        iv_like = (ImageView) comment_item.findViewById(R.id.iv_like);
        txt_like_count = (TextView) comment_item.findViewById(R.id.txt_like_count);
        txt_name = (TextView) comment_item.findViewById(R.id.txt_name);
        txt_time = (TextView) comment_item.findViewById(R.id.txt_time);
        // The shared comment-item layout has its own nested reply list and reply button, which are
        // hidden here because replies go in the separate recyclerview.
        comment_item.findViewById(R.id.recy_reply).setVisibility(View.GONE);
        comment_item.findViewById(R.id.txt_reply).setVisibility(View.GONE);
        txt_comment_content = (TextView) comment_item.findViewById(R.id.txt_comment_content);
        TextView txt_buy_prompt = (TextView)findViewById(R.id.txt_buy_prompt);
        if (fromBuy){
            txt_buy_prompt.setVisibility(View.VISIBLE);
            rl_reply.setVisibility(View.GONE);
        }
        txt_comment_topic = (TextView) comment_item.findViewById(R.id.txt_comment_Topic);
        txt_comment_topic.setVisibility(View.VISIBLE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        ImageView tv_send = (ImageView) findViewById(R.id.tv_send);
        et_msg = (EditText) findViewById(R.id.et_msg);
        // In read-only mode, tapping the header, liking and sending are not wired up, so none of
        // those paths can run.
        if (!fromBuy){
            findViewById(R.id.ly_comment_item).setOnClickListener(this);
            iv_like.setOnClickListener(this);
            tv_send.setOnClickListener(this);
        }
        // Wired in every mode; onClick decides between opening the lesson and finishing.
        txt_comment_topic.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list = new ArrayList<>();
        // The adapter is given the same list instance, so every change to list is followed by a
        // notify call on the adapter.
        adapter = new CommentRecyAdapter(list, this, this, this, 4);
        recyclerview.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the surrounding ReboundScrollView does the scrolling, and
        // paging is triggered from that scroll view instead of from the RecyclerView.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(false);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private  void realeaseState(){
        isloading=false;
        adapter.load_more_status=0;
    }

    private void setListener() {
        CommonUtil.getInstance().editTextFilter(et_msg, this);
        ReboundScrollView scrollview = (ReboundScrollView) findViewById(R.id.scrollview);
        // View.setOnScrollChangeListener exists only from API 23, and this listener is the only
        // paging trigger set up here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // reached the bottom: load the next page if more records remain
                    if (!scrollview.canScrollVertically(1)) {
                        Log.e("yang", "Dwwwwwwwwwww lastvisiblePosition:" + lastvisiblePosition + " list.size():" + list.size());
                        // Example: total 45 with 20 rows loaded asks for page 2, 40 rows asks for
                        // page 3, and 45 rows stops. An empty list never pages.
                        if (list.size() > 0 && list.size() < total) {
                            if (!isloading) {
                                isloading = true;
                                isLoadMore = true;
                                int itemCount = adapter.getItemCount();
                                adapter.changeMoreStatus(CommentRecyAdapter.LOADING_MORE);
                                // Example: itemCount 21 with total 45 gives 20 < 45, so page goes
                                // up by one and the next page is requested.
                                if (itemCount - 1 < total) {
                                    Log.e("yang", "itemCount<total" + itemCount + " total:" + total);
                                    page++;
                                    requestData();
                                }
                            }
                        }
                    }
                }
            });
        }
        globalListener(getWindow().getDecorView());
    }

    /**
     * Fills the URL template's placeholders with a fixed page size of 20 and the current page,
     * then fetches it on a new thread; the result comes back to mHandler as REQUEST_DATA.
     */
    private void requestData() {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_related_comment_list");
        DeviceUtil.logMsg("get_related_comment_list:" + url);
        // The placeholders are replaced after the log call, so the logged URL is the unfilled
        // template.
        url = url.replace("[targetid]", "" + targetid);
        url = url.replace("[commentid]", "" + commentid).replace("[pagesize]", "20");
        url = url.replace("[page]", "" + page);
        if (Control.getSingleton().isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(url)) {
                final String finalUrl = url;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueRequestyn(finalUrl,mHandler, REQUEST_DATA, REQUEST_DATA);
                    }
                }).start();
            }
        } else {
            // When offline, only a toast is shown and no request starts.
            Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseComment(String data) {
        try {
            // A first page or a refresh starts from an empty list, and a load-more appends. The
            // clear happens before the response is parsed.
            if(!isLoadMore){
                list.clear();
            }
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                if (!TextUtils.isEmpty(json.getString("data"))) {
                    JSONObject info = new JSONObject(json.getString("data"));
                    // Refreshed on every page, so paging follows the latest record count.
                    total=info.getInt("recordcount");
                    JSONObject commentJson = new JSONObject(info.getString("comment_info"));
                    commentInfo.setId(commentJson.getInt("id"));
                    commentInfo.setType(commentJson.getInt("type"));
                    commentInfo.setTarget_id(commentJson.getInt("target_id"));
                    commentInfo.setCommenterId(commentJson.getInt("userid"));
                    commentInfo.setCommentTime(commentJson.getString("time"));
                    commentInfo.setTargetTitle(commentJson.getString("target_title"));
                    commentInfo.setCommentContent(commentJson.getString("content"));
                    // When the response has no username, the name and avatar fall back to the
                    // commenterName and commenterFace extras.
                    if (!commentJson.has("username")) {
                        commentInfo.setCommenterName(getIntent().getStringExtra("commenterName"));
                        commentInfo.setCommenterFace(getIntent().getStringExtra("commenterFace"));
                    }else {
                        commentInfo.setCommenterName(commentJson.getString("username"));
                        commentInfo.setCommenterFace(commentJson.getString("user_face"));
                    }
                    commentInfo.setLikeCount(commentJson.getInt("zan_count"));
                    commentInfo.setHasGiveLike(commentJson.getBoolean("has_give_zan"));
                    commentInfo.setRemark(commentJson.getString("remark"));
                    JSONArray relatedArray = new JSONArray(info.getString("related_list"));
                    for (int i = 0; i < relatedArray.length(); i++) {
                        VideoCommentModel model = new VideoCommentModel();
                        // Each reply's own id is stored with setCommentId, while the main comment
                        // uses setId. sendComment and clickLikeEvent read them back through those
                        // matching getters.
                        model.setCommentId(relatedArray.getJSONObject(i).getInt("id"));
                        model.setType(relatedArray.getJSONObject(i).getInt("type"));
                        model.setTarget_id(relatedArray.getJSONObject(i).getInt("target_id"));
                        model.setCommenterId(relatedArray.getJSONObject(i).getInt("userid"));
                        model.setReplyId(relatedArray.getJSONObject(i).getInt("comment_id"));
                        model.setCommentTime(relatedArray.getJSONObject(i).getString("time"));
                        model.setTargetTitle(relatedArray.getJSONObject(i).getString("target_title"));
                        model.setCommentContent(relatedArray.getJSONObject(i).getString("content"));
                        model.setCommenterName(relatedArray.getJSONObject(i).getString("username"));
                        model.setReceiveName(relatedArray.getJSONObject(i).getString("comment_username"));
                        model.setTargetUserid(relatedArray.getJSONObject(i).getInt("target_userid"));
                        model.setCommenterFace(relatedArray.getJSONObject(i).getString("user_face"));
                        model.setLikeCount(relatedArray.getJSONObject(i).getInt("zan_count"));
                        model.setHasGiveLike(relatedArray.getJSONObject(i).getBoolean("has_give_zan"));
                        model.setRemark(relatedArray.getJSONObject(i).getString("remark"));
                        // On a load-more, the new rows go after those already present.
                        list.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    DeviceUtil.logMsg("list.size:" + list.size() + " relatedArray.lenth:" + relatedArray.length());
                }
                // Runs on any ok status, even when data is empty, so the header is redrawn from
                // whatever commentInfo currently holds.
                updateUI();
            } else {
                Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    private void updateUI() {
        // Shows the placeholder drawable while the avatar loads; dontAnimate skips Glide's
        // fade-in.
        Glide.with(this).load(commentInfo.getCommenterFace()).centerCrop().dontAnimate().placeholder(R.drawable.cbx_default_boy).into(iv_face);
        txt_name.setText(commentInfo.getCommenterName());
        txt_comment_content.setText(commentInfo.getCommentContent());
        txt_like_count.setText(commentInfo.getLikeCount()+"");
        likeUpdate();
        String time = CommonUtil.getInstance().setFormatDate(commentInfo.getCommentTime());
        // A formatted time of six characters or fewer, such as "14:05", gets a prefix label.
        // Longer strings are shown as they are.
        if (time.length()<=6){
            time="今天 "+time;
        }
        txt_time.setText(time);
        String topic="进入课程页面";
        SpannableString spannable = new SpannableString(topic);
        // Colours the whole fixed link text from index 0 to its length.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00bbce")),0,topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_comment_topic.setText(spannable);
    }

    private void likeUpdate() {
        // In read-only mode the icon is always drawn unselected, whatever the server says.
        if (commentInfo.isHasGiveLike() && !fromBuy) {
            iv_like.setImageResource(R.drawable.icon_like_selected);
            txt_like_count.setTextColor(getResources().getColor(R.color.red_like));
        } else {
            iv_like.setImageResource(R.drawable.icon_like_not_select);
            txt_like_count.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.iv_like:
                Log.e("yang", "iv_like wwwwwwww");
                // The request's direction comes from the current local state: a comment already
                // liked sends a cancel, otherwise a give.
                if (commentInfo.isHasGiveLike()) {
                    clickLikeEvent(commentInfo, false, COMMENT_LIKE_WHAT);
                } else {
                    clickLikeEvent(commentInfo, true, COMMENT_LIKE_WHAT);
                }
                break;
            case R.id.tv_send:
                if (!Control.getSingleton().isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
                } else {
                    // Stored in a field so that sendComment can read it; trimming means input made
                    // only of spaces counts as empty.
                    commentContent = et_msg.getText().toString().trim();
                    if (TextUtils.isEmpty(commentContent)) {
                        Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        sendComment();
                    }
                }
                break;
            case R.id.txt_comment_Topic:
                int type = commentInfo.getType();
                // The comment type is written to the shared field before the target screen is
                // chosen.
                OverallSituation.COMMENT_TYPE=type;
                DeviceUtil.logMsg("gotoTopic getTarget_id:"+commentInfo.getTarget_id());
                // When the screen was opened from a player or from the buy flow, finishing returns
                // to that screen instead of opening a new one.
                if (!fromPlay&&!fromBuy){
                    Intent topic;
                    if (type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                        topic = new Intent(this, ClassLessonPlayActivity_2.class);
                        // The long target id is cast to int for this extra.
                        topic.putExtra("weike_id",(int)commentInfo.getTarget_id());
                        topic.putExtra("fromMsg",true);
                    }else {
                        topic = new Intent(this, CoursePlayActivity.class);
                        topic.putExtra("vid",commentInfo.getTarget_id()+"");
                        topic.putExtra("courseid", (int)targetGroupid);
                        topic.putExtra("fromMsg",true);
                    }
                    startActivity(topic);
                }else {
                    finish();
                }
                break;
            case R.id.ly_comment_item:
                // A tap on the header comment makes the main comment the reply target before the
                // keyboard opens.
                itemPosition=-1;
                showSoftInput();
                break;
            default:
                break;
        }
    }

    private String commentContent;

    /**
     * Builds the reply body and posts it on a new thread, with the result coming back as code 6.
     * The target is read from itemPosition at send time, so a reply picked by a row tap holds only
     * while the keyboard stays open.
     */
    private void sendComment() {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "insert_comment");
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(url)) {
                try {
                    final String finalUrl = url;
                    JSONObject json = new JSONObject();
                    // -1 sends the main comment's id; otherwise the chosen reply's own id goes out
                    // as comment_id.
                    if (itemPosition==-1){
                        json.put("target_id", commentInfo.getTarget_id());
                        json.put("comment_id",commentInfo.getId());
                    }else {
                        json.put("target_id", list.get(itemPosition).getTarget_id());
                        json.put("comment_id",list.get(itemPosition).getCommentId());
                    }
                    json.put("content", commentContent);
                    json.put("target_userid", 0);
                    // The type always comes from the main comment, even when replying to a reply.
                    json.put("type", commentInfo.getType());
                    json.put("target_title", "");
                    json.put("target_groupid", targetGroupid);
                    // remark carries the group id for every type except the class-weike type.
                    if (commentInfo.getType()!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                        json.put("remark", targetGroupid);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance().postJsonExhibition(json.toString(), finalUrl,mHandler,6,6);
                        }
                    }).start();
                } catch (Exception e) {
                    DeviceUtil.logMsg("sendComment error:" + e.getLocalizedMessage());
                }
            }
        }
    }

    private void parseSendComment(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // After a successful send, the next lines reset paging and refetch page 1, so the new
            // reply shows up in a freshly cleared list.
            if ("ok".equals(json.getString("status"))) {
                // On success the input is cleared and the keyboard is closed. Then the list is
                // fetched again from the first page.
                commentContent="";
                et_msg.setText("");
                Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show();
                CommonUtil.getInstance().hideSoftInput(this);
                isLoadMore = false;
                page = 1;
                requestData();
            } else {
                Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
            Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo pojo) {
        if (pojo.cls.equals(RecentlyCommentActivity.class)) {
            switch (pojo.cmd) {
                case 1:
                    Log.e("yang", "you tell me why  请求评论数据 :");
                    break;
            }
        }

    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipe_refresh;
    }

    @Override
    public void loadState(boolean state) {
        isloading = state;
    }

    @Override
    public void reply(int position) {

    }

    @Override
    public void like(int position,View iv_like) {
        // The row's like icon is made unclickable until parseReplyLike, or the offline branch of
        // clickLikeEvent, turns it back on. This prevents a second request for the same row.
        if (!fromBuy){
            // parseReplyLike reads likePosition and iv_like_reply to find the row and view the
            // response belongs to.
            itemPosition=position;
            likePosition=position;
            iv_like_reply = (ImageView) iv_like;
            iv_like_reply.setClickable(false);
            // The request asks for the opposite of the row's current state, so an unliked reply
            // sends a give.
            clickLikeEvent(list.get(position),!list.get(position).isHasGiveLike(),REPLY_LIKE_WHAT);
        }
    }

    /**
     * The handler codes for reply likes and main comment likes.
     */
    private final int REPLY_LIKE_WHAT=7;
    /**
     * 7 and 8 are distinct from the handler's other codes 1, 2, 3 and 6, so like results are never
     * mixed up with list or send results.
     */
    private final int COMMENT_LIKE_WHAT=8;

    @Override
    public void gotoTopic(int position) {
        if (commentInfo.getType() ==OverallSituation.COMMENT_TYPE_CLASS_WEIKE) {

        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        DeviceUtil.logMsg("onItemClick position:");
        if (!fromBuy){
            itemPosition=position;
            showSoftInput();
        }
    }

    /**
     * Focus comes first so the keyboard attaches to et_msg. The manager is looked up once and
     * cached, and toggleSoftInput hides the keyboard if it is already showing.
     */
    private void showSoftInput(){
        et_msg.requestFocus();
        if(im==null) {
            im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {

    }

    private void globalListener(View rootview) {
        // mainView must be set before the listener runs, since onGlobalLayout reads its visible
        // frame.
        mainView = rootview;
        rootview.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Gives or cancels a like on the main comment or on a reply, chosen by what. The endpoint
     * comes from isGive, and the URL's type and weike placeholders come from the main comment's
     * type and targetid. The response returns to mHandler under the same what code.
     */
    private void clickLikeEvent(VideoCommentModel model,boolean isGive,int what) {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", isGive ? "give_zan" : "cancel_zan");
        DeviceUtil.logMsg("finalUrl : " + url);
        url = url.replace("[type]", commentInfo.getType() + "").replace("[weikeid]", targetid + "");
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            // When offline, no request is sent, so the reply icon is made clickable again here
            // instead of in parseReplyLike.
            if (what==REPLY_LIKE_WHAT&&iv_like_reply!=null){
                iv_like_reply.setClickable(true);
            }
        } else {
            // Disables the main like button while a main comment like is in flight.
            // parseCommentLike re-enables it.
            if (what==COMMENT_LIKE_WHAT){
                // parseCommentLike turns the button back on when the response arrives.
                iv_like.setEnabled(false);
            }
            int type=commentInfo.getType();
            if (!TextUtils.isEmpty(url)) {
                try {
                    final String finalUrl = url;
                    JSONObject json = new JSONObject();
                    json.put("target_id", model.getTarget_id());
                    // A main-comment like sends the commentid extra; a reply like sends that
                    // reply's own id.
                    json.put("comment_id", what==COMMENT_LIKE_WHAT?commentid:model.getCommentId());
                    json.put("type", type);
                    json.put("target_userid", "");
                    json.put("target_title", "");
                    json.put("target_groupid",targetGroupid);
                    // remark is sent only when giving a like, and only for types other than
                    // class-weike.
                    if (isGive&&type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                        json.put("remark",targetGroupid);
                    }
                    // 7 sends the response to parseReplyLike and 8 sends it to parseCommentLike.
                    final int finalWhat = what;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance().postJsonExhibition(json.toString(), finalUrl,mHandler, finalWhat, finalWhat);
                        }
                    }).start();
                } catch (Exception e) {
                    DeviceUtil.logMsg("sendComment error:" + e.getLocalizedMessage());
                }
            }

        }

    }

    private void parseCommentLike(String data) {
        try {
            // The button is turned back on before parsing, so a failed or unreadable response
            // still leaves it usable.
            iv_like.setEnabled(true);
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                // The new state is the opposite of the local one and does not depend on the
                // response body. Example: 5 likes, not liked, becomes 6 and liked; liked with 6
                // becomes 5.
                if (!commentInfo.isHasGiveLike()) {
                    commentInfo.setHasGiveLike(true);
                    int likeCount = commentInfo.getLikeCount();
                    commentInfo.setLikeCount(likeCount+1);
                    txt_like_count.setText(""+(likeCount+1));
                    likeSuccess(true,iv_like,COMMENT_LIKE_WHAT);
                }else {
                    commentInfo.setHasGiveLike(false);
                    int likeCount = commentInfo.getLikeCount();
                    commentInfo.setLikeCount(likeCount-1);
                    txt_like_count.setText(""+(likeCount-1));
                    likeSuccess(false,iv_like,COMMENT_LIKE_WHAT);
                }
            } else {
                Toast.makeText(this, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Shrinks the icon to nothing around its centre over 200 ms, swaps the image when that ends,
     * then grows it back over 200 ms. The count colour changes only for the main comment, because
     * reply rows are redrawn through the adapter.
     */
    public void likeSuccess(final boolean isGive, final ImageView iv_like, final int what) {
        ScaleAnimation scale1 = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(200);
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isGive) {
                    iv_like.setImageResource(R.drawable.icon_like_selected);
                    if (what==COMMENT_LIKE_WHAT){
                        txt_like_count.setTextColor(getResources().getColor(R.color.red_like));
                    }
                } else {
                    iv_like.setImageResource(R.drawable.icon_like_not_select);
                    if (what==COMMENT_LIKE_WHAT){
                        txt_like_count.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
                    }
                }
                ScaleAnimation scale2 = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale2.setDuration(200);
                iv_like.startAnimation(scale2);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation alone only attaches the animation; start() then begins it on the next draw.
        iv_like.setAnimation(scale1);
        scale1.start();
    }

    private void parseReplyLike(String data) {
        try {
            // The row icon is made clickable again first, so it stays usable even if parsing
            // fails.
            iv_like_reply.setClickable(true);
            // Restores the liked row's index, because the keyboard listener may have reset
            // itemPosition to -1 while the request was running. After this the reply target also
            // points at that row.
            itemPosition=likePosition;
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                if (!list.get(itemPosition).isHasGiveLike()) {
                    list.get(itemPosition).setHasGiveLike(true);
                    int likeCount = list.get(itemPosition).getLikeCount();
                    list.get(itemPosition).setLikeCount(likeCount+1);
                    likeSuccess(true,iv_like_reply,REPLY_LIKE_WHAT);
                }else {
                    list.get(itemPosition).setHasGiveLike(false);
                    int likeCount = list.get(itemPosition).getLikeCount();
                    list.get(itemPosition).setLikeCount(likeCount-1);
                    likeSuccess(false,iv_like_reply,REPLY_LIKE_WHAT);
                }
                // A change payload is passed so the adapter can rebind just that row.
                adapter.notifyItemChanged(itemPosition,itemPosition+"");
            } else {
                Toast.makeText(this, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }
}
