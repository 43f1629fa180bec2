/*
 * Shows the comment list, comment count and like toggle for a course, video or class lesson inside
 * its host activity, and lets the user post comments and replies. The host activity's class sets
 * the comment type and target id, and it also decides which list request is used. Each request
 * fills a URL template from ClientConnImp and hands mHandler a message code to OkhttpRequest on a
 * new thread. mHandler routes each JSON reply to a parse method, which updates list, the counts
 * and the adapter, and then clears the loading state. Typing happens in a PopupWindow that the
 * global layout listener shows when the soft keyboard shrinks the visible frame and hides when the
 * keyboard goes away.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.KeyboardChangeListener;
import com.renlelin.Interface.SecondaryCommentInterface;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RecentlyCommentDetailActivity;
import com.dalrilio.boutique.adapter.CommentRecyAdapter;
import com.dalrilio.boutique.adapter.CommentReplyRecyAdapter;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 课程视频播放页面的评论碎片
 *
 */

public class CoursePlayCommentFragment extends Fragment implements View.OnClickListener, OnItemClickListener, CommentRecyAdapter.StateInterface,
        SecondaryCommentInterface,PopupWindow.OnDismissListener{

    /**
     * Root of the inflated layout, read by the global layout listener to measure how much of the
     * window the keyboard covers.
     */
    private View mainView;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swipe_refresh;
    private TextView txt_prompt,txt_title,txt_comment_sum,txt_like_send,txt_comment_chat,txt_buy_prompt;
    private LinearLayoutManager linearLayoutManager;
    private CommentRecyAdapter adapter;
    /**
     * First-level comments backing the adapter. A first load, a refresh or a successful send
     * clears it, and load-more appends to it. reply and like index into it by adapter position.
     */
    private ArrayList<VideoCommentModel> list;
    /**
     * isloading blocks a second load-more while one is running. isLoadMore tells
     * parseCommentContent to append instead of clearing. realeaseState resets both.
     */
    private boolean isloading,isLoadMore;
    /**
     * Last completely visible row, refreshed on every scroll and compared with the adapter's item
     * count when scrolling stops.
     */
    private int lastvisiblePosition;
    private InputMethodManager im;
    private EditText et_comment,et_msg;
    private ImageView iv_comment,iv_like,iv_like_comment;
    private LinearLayout ly_empty,ly_empty2;
    private View ly_line,line1;
    private RelativeLayout rl_reply;
    private PopupWindow mPopupWindow;
    private String replyName,commentContent,courseTitle;
    /**
     * rootInvisibleHeight is the part of the root view below the visible frame, the area the
     * keyboard covers. itemPosition is the row whose like request is in flight. courseId is the
     * lesson or course id, and also the group id sent with posts and likes.
     */
    private int rootInvisibleHeight,videoId,itemPosition,commentCount,likeCount,courseId;
    private KeyboardChangeListener mKeyboardChangeListener;
    private FragmentActivity activity;
    /**
     * Whether the current user has liked the video or lesson. It is loaded by parseCommentCount
     * and flipped by parseVideoLike.
     */
    private boolean hasGiveLike;
    private Map<Long, ArrayList<VideoCommentModel>> secondaryCommentMap = new HashMap<>();

    /**
     * type is sent with every request; initData replaces the default with an OverallSituation
     * constant chosen by host. page is 1-based. total holds the server's recordcount and stays 20
     * until the first list reply arrives.
     */
    private int type=2,page =1,total = 20;
    /**
     * Message codes for the two like replies, passed to OkhttpRequest and matched in
     * handleMessage.
     */
    private final int VIDEO_LIKE_WHAT=7,COMMENT_LIKE_WHAT=8;

    /**
     * they handler uses to comment list、comment count、send comment、reply comment、heads up comment、
     */
    public Handler mHandler = new Handler() {
        // Built with the no-argument constructor, so it uses the looper of the thread that creates
        // the fragment. The request threads post here, and the parse methods then touch views on
        // that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 4, 5, 9 and 6 carry the count, list, course-wide list and send replies. Codes
            // 2 and 3 only show a prompt.
            switch (msg.what) {
                case 1:
                    String context = (String) msg.obj;
                    break;
                case 2:
                    try {
                        // The exception is swallowed so that a failing prompt cannot stop
                        // realeaseState below from running.
                        CommonUtil.getInstance().promptInfo(recyclerview, activity, "请求失败，请尝试重新登陆或稍后重试");
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        CommonUtil.getInstance().promptInfo(recyclerview, activity, "数据获取失败，请稍后重试");
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    String data = (String) msg.obj;
                    parseCommentCount(data);
                    break;
                case 5:
                    String commentData = (String) msg.obj;
                    parseCommentContent(commentData);
                    break;
                // Code 9 comes from requestCourseCommentList. The course-wide list has the same
                // JSON shape, so it goes through the same parser as code 5.
                case 9:
                    String commentData1 = (String) msg.obj;
                    parseCommentContent(commentData1);
                    break;
                case 6:
                    String sendData = (String) msg.obj;
                    parseSendComment(sendData);
                    break;
                case VIDEO_LIKE_WHAT:
                    String data1 = (String) msg.obj;
                    parseVideoLike(data1);
                    // Returning here skips realeaseState, so a like reply never clears a list load
                    // that is still in flight.
                    return;

                case COMMENT_LIKE_WHAT:
                    String data2 = (String) msg.obj;
                    parseCommentLike(data2);
                    return;

            }
            // This runs after every message except the like responses 7 and 8, including the
            // failure codes 2 and 3 and unknown codes. The in-flight flag, the load-more flag, the
            // footer status and the refresh spinner are therefore cleared once any other response
            // arrives. A new message code
            // gets the same reset without adding it here.
            realeaseState();
        }
    };

    /**
     * Author id of the commented target, kept as a string. New comments send it through
     * Integer.parseInt, and likes send it as is.
     */
    private String courseAuthor = "";

    /**
     * No-argument form, so the framework can recreate the fragment. activity is then filled from
     * getActivity in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public  CoursePlayCommentFragment(){

    }

    @SuppressLint("ValidFragment")
    public  CoursePlayCommentFragment(FragmentActivity activity){
        // The host kept here is read by initData and the request methods before any lifecycle
        // callback that would otherwise supply it.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (activity == null)
            activity = getActivity();
        // initView must run before setListenner and initData, because both read the view fields,
        // and initData may already start network requests.
        View view = inflater.inflate(R.layout.course_play_comment_main,container,false);
        initView(view);
        setListenner();
        initData();
        // mainView is assigned before the layout listener is registered, because onGlobalLayout
        // dereferences it on its first call.
        mainView = view;
        globalListener(view);
        return view;
    }

    private void globalListener(View rootView) {
        /** register the viewTree's keyboard status listener */
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /** we can get the difference height of screen by the following listener */
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int heightDiff = mainView.getRootView().getHeight() - mainView.getHeight();

            Rect rect = new Rect();
            mainView.getWindowVisibleDisplayFrame(rect);
            rootInvisibleHeight = mainView.getRootView().getHeight() - rect.bottom;
            Log.e("comment_dbg", " heightDiff:" + heightDiff + " rootView.getHeight():" + mainView.getHeight() + " rootView.getRootView().getHeight():" + mainView.getRootView().getHeight() + " rootInvisibleHeight:" + rootInvisibleHeight + " rect.bottom:" + rect.bottom
                    + " rect.top:" + rect.top + " top.height:" + rect.height());

            if (rootInvisibleHeight > 300) {
                // The first keyboard appearance builds the popup, which also creates et_msg for
                // the hint line below. Later appearances reuse the same window.
                if (mPopupWindow == null) {
                    showCommentPW(rootInvisibleHeight + rect.top);
                } else {
                    mPopupWindow.showAtLocation(iv_comment, Gravity.BOTTOM, 0, rootInvisibleHeight + rect.top);
                }
                // isReply and replyName were set by onClick or reply just before the keyboard was
                // toggled, so the hint matches the action the user started.
                et_msg.setHint(isReply ? "回复 " + replyName + " : " : "写评论");
            } else {
                /** there comes the soft keyboard hides */
                /** remind to dimiss the pop window */
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    // Dismissing fires onDismiss, which clears the secondary-reply state and
                    // restores the window's full alpha.
                    mPopupWindow.dismiss();
                }
            }
        }
    };


    /**
     * Binds the layout's views. The comment icon, comment text and like icon are routed to
     * onClick, while the popup's send button is wired later in showCommentPW.
     */
    private void initView(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);
        iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
        rl_reply = (RelativeLayout) view.findViewById(R.id.rl_reply);
        txt_comment_sum = (TextView) view.findViewById(R.id.txt_comment_sum);
        txt_like_send = (TextView) view.findViewById(R.id.txt_like_send);
        txt_comment_chat = (TextView) view.findViewById(R.id.txt_comment_chat);
        txt_buy_prompt = (TextView) view.findViewById(R.id.txt_buy_prompt);
        txt_title = (TextView)view.findViewById(R.id.txt_title);
        iv_like = (ImageView) view.findViewById(R.id.iv_like);
        ly_empty = (LinearLayout)view.findViewById(R.id.ly_empty);
        ly_empty2 = (LinearLayout)view.findViewById(R.id.ly_empty2);
        line1 = view.findViewById(R.id.line1);
        ly_line = view.findViewById(R.id.ly_line);
        iv_comment.setOnClickListener(this);
        txt_comment_chat.setOnClickListener(this);
        iv_like.setOnClickListener(this);
    }


    /**
     * Builds an empty list and adapter, then reads the ids and title from the host activity. The
     * host's class picks the comment type and the request path.
     */
    private void initData() {
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        // The spinner stays on until the first list reply reaches realeaseState.
        swipe_refresh.setRefreshing(true);
        list = new ArrayList<>();
        adapter = new CommentRecyAdapter(list, activity, this, this,1);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        // For a video player, the target is the parsed vid. An empty vid starts no request and
        // leaves videoId at 0.
        if(activity instanceof CoursePlayActivity){
            courseId = ((CoursePlayActivity) activity).cid;
            courseAuthor = ((CoursePlayActivity)activity).courseAuthorId;
            courseTitle =  ((CoursePlayActivity)activity).courseTitle;
            txt_title.setText(courseTitle);
            type = OverallSituation.COMMENT_TYPE;
            if ( !TextUtils.isEmpty(((CoursePlayActivity)activity).vid)) {
                // Integer.parseInt throws NumberFormatException for a vid that is not a decimal
                // number.
                videoId = Integer.parseInt(((CoursePlayActivity)activity).vid);
                requestData(videoId);
            }
        }else if(activity instanceof ClassLessonPlayActivity_2){
            courseId = ((ClassLessonPlayActivity_2)activity).weike_id;
            courseTitle =  ((ClassLessonPlayActivity_2)activity).courseTitle;
            courseAuthor = ((ClassLessonPlayActivity_2)activity).courseAuthor+""; /** they courseAuthor refers to the class lesson's publisher */
            txt_title.setText(courseTitle);
            type =  OverallSituation.COMMENT_TYPE_CLASS_WEIKE;
            requestData(courseId);
        }else if(activity instanceof CourseDetailActivity){
            courseId = ((CourseDetailActivity)activity).courseid;
            type = OverallSituation.COMMENT_TYPE;

            hideCommentView();//we should hide many of the view

            requestCourseCommentList(page);//the CourseDetailActivity use special this interface
        }

    }

    /**
     * by the type to differ where we comes are And it also make sure what method we need to call before
     * @param videoId
     */
    public  void requestData(int videoId){
            /* request the count of all comment */
        requestCommentCount(type,videoId);

            /* request the content of all comment and the comment for each comment */
        requestAllComment(type, videoId);
    }

    private void requestCourseData() {

    }

    /**
     * Hides the title, counters, like and comment controls, and the empty placeholders, leaving
     * only the list visible.
     */
    private void hideCommentView() {
        ly_line.setVisibility(View.GONE);
        ly_empty.setVisibility(View.GONE);
        txt_title.setVisibility(View.GONE);
        txt_comment_sum.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        ly_empty2.setVisibility(View.GONE);
        iv_comment.setVisibility(View.GONE);
        iv_like.setVisibility(View.GONE);
        txt_comment_chat.setVisibility(View.GONE);
        txt_like_send.setVisibility(View.GONE);
    }


    /**
     * request the count of all comment by the interface
     */
    public void requestCommentCount(int type, int video_id) {
        String finalUrl = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count");
        DeviceUtil.logMsg("finalUrl : " + finalUrl+ "  type:"+type+" video_id:"+video_id);
        finalUrl = finalUrl.replace("[type]", "" + type).
                replace("[weikeid]", "" + video_id);
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            // An empty URL ends the call without starting a thread or posting any message.
            if (TextUtils.isEmpty(finalUrl))
                return;
            // A final copy is needed because the anonymous Runnable can only capture final or
            // effectively final locals.
            final String temp = finalUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reply comes back under code 4, which handleMessage sends to
                    // parseCommentCount.
                    OkhttpRequest.getInstance().boutiqueRequestyn(temp, mHandler, 4, 4);
                }
            }).start();
        }
    }

    /**
     * request the content of all comment &and the comment for each comment by the interface
     */

    public void requestAllComment(int type, int weike_id) {
        String finalUrl = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_list");
        finalUrl = finalUrl.replace("[type]", "" + type).
                replace("[weikeid]", "" + weike_id).
                replace("[page]", "" + page).
                replace("[pagesize]", "20").
                replace("[reply_count_limit]", "4");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(finalUrl))
                return;
            final String temp = finalUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueRequestyn(temp, mHandler, 5, 5);
                }
            }).start();
        }
    }

    /**
     * The scroll listener drives paging and the refresh listener drives a reload. Both share page,
     * isloading and isLoadMore with parseCommentContent.
     */
    private void setListenner() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.e("comment_dbg", "lastvisiblePosition:" + lastvisiblePosition + " list.size():" + list.size());
                        // Loading more needs all of these: the last row fully visible, a non-empty
                        // list, fewer rows than total, and no load running. Example: 20 rows,
                        // total 45, the last visible index plus one equal to the adapter count and
                        // idle means page 2 is fetched.
                        if (lastvisiblePosition + 1 == adapter.getItemCount() && list.size() > 0 && list.size() < total && !isloading) {
                            isloading = true;
                            isLoadMore = true;
                            // Refresh is turned off so a pull cannot reset page while the next
                            // page is loading. realeaseState turns it back on.
                            swipe_refresh.setEnabled(false);
                            final int itemCount = adapter.getItemCount();
                            adapter.changeMoreStatus(2);
                            //total 为返回总条数
                            if (itemCount - 1 < total) {
                                page++;
                                Log.e("comment_dbg", "itemCount<total" + itemCount + " total:" + total);
                                if(activity instanceof CourseDetailActivity){/** in activity-CourseDetailActivity,we need to request another interface*/
                                    requestCourseCommentList(page);
                                }else {/** otherwise request the video or class lesson comment */
                                    requestAllComment(type, type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE? courseId:videoId);
                                }
                            }
                        } else if (lastvisiblePosition + 1 == adapter.getItemCount()) {
                            Toast.makeText(activity, "没有更多评论了", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // LinearLayoutManager returns -1 when no row is completely visible. In that case
                // the idle check cannot match any adapter count.
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });

        // Resets to page 1 with isLoadMore false, so parseCommentContent clears the list before
        // adding the fresh rows.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh.setRefreshing(true);
                isloading = true;
                isLoadMore = false;
                page = 1;
                Log.e("comment_dbg", "刷新监听 22222");
                if(activity instanceof CourseDetailActivity){/** in activity-CourseDetailActivity,we need to request another interface*/
                    requestCourseCommentList(page);
                }else {/** otherwise request the video or class lesson comment */
                    requestAllComment(type, type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE?courseId:videoId);
                }
            }
        });
    }

    /**
     * Called by handleMessage after every reply except likes. It ends both refresh and load-more
     * and puts the footer status back to 0.
     */
    private void realeaseState() {
        isloading = false;
        isLoadMore = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_comment_chat:
            case R.id.iv_comment:/** method for sending comment for lesson video  */
                DeviceUtil.logMsg("评论");
                isReply = false;
                if(im==null)
                    im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only the keyboard is toggled here. The popup appears when the global layout
                // listener sees the frame shrink.
                im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                break;
            case R.id.iv_like:/**like or cancel a like for the topic */
                // The current like state picks the request: cancel_zan when liked, give_zan when
                // not. A null model marks it as a video-level like.
                if(hasGiveLike){
                    clickLikeEvent(null,false);
                }else {
                    clickLikeEvent(null,true);
                }
                break;
            /* send comment or reply */
            case R.id.tv_send:
                if (!Control.getSingleton().isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(commentContent)) {
                    Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    DeviceUtil.logMsg("commentContent:"+commentContent+" courseAuthor:"+courseAuthor);

                    // replyPosition comes from reply(). isSecondaryRly selects secondaryComment
                    // instead, and onDismiss resets both.
                    if (isReply) {/**Reply for exist comment */
                        if(isSecondaryRly){
                            sendComment(secondaryComment);
                        }else {
                            // replyPosition indexes list, so a reload between tapping reply and
                            // sending would target whichever row now sits at that index.
                            sendComment(list.get(replyPosition));
                        }
                    } else {/** Send a new comment for the lesson video */
                        sendComment(null);
                    }
                    mPopupWindow.dismiss();

                }
                break;
        }
    }


    /**
     * isReply is set true by reply and false by the comment icon. The popup hint, the send branch
     * and parseSendComment's broadcast all read it.
     */
    private boolean isReply = false;
    private int replyPosition;
    /* they method offers a function for comment details activity to response comment data totally */
    @Override
    public int getTotal() {
        // After the first list reply this is the server's recordcount, not the number of rows
        // loaded.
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

    /**
     * Reply for the exist comment in single course
     * @param position
     */
    @Override
    public void reply(int position) {
        replyPosition = position;
        isReply = true;
        replyName = list.get(position).getCommenterName();
        if(im== null)
            im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public void like(int position, View iv_like) {/** like or not for a single course */
        if(activity instanceof CourseDetailActivity){/** there don't offer any like comment for the CourseDetailActivity at the moment */

        }else {
            itemPosition = position;
            iv_like_comment = (ImageView) iv_like;
            iv_like_comment.setClickable(false);/** avoid double clicks, we will set it ture in the comment method */
            // The request direction follows the row's current flag: liked rows send a cancel,
            // others a give.
            clickLikeEvent(list.get(position),!list.get(position).isHasGiveLike());
        }
    }

    @Override
    public void gotoTopic(int position) {

    }

    private VideoCommentModel secondaryComment = null;
    private boolean isSecondaryRly;
    @Override
    public void onItemClick(View view, int position, int type) {
        DeviceUtil.logMsg("一级评论的点击事件 position:"+position);
    }

    @Override
    public void onItemClick(View view, int position, int type, Object obj) {
/** comment for secondary comment or notice to a another activity for detail */
        secondaryComment = (VideoCommentModel)obj;
        Intent detail = new Intent(activity,RecentlyCommentDetailActivity.class);
        if(activity instanceof CoursePlayActivity){
            ((CoursePlayActivity) activity).pausePlay();
            detail.putExtra("fromPlay",true);
        }else if(activity instanceof ClassLessonPlayActivity_2){
            ((ClassLessonPlayActivity_2) activity).pausePlay();
        }else if(activity instanceof CourseDetailActivity){
            detail.putExtra("fromBuy",true);
        }
        detail.putExtra("targetid",secondaryComment.getTarget_id());
        // Cast to long so the extra is stored and must be read back as a long.
        detail.putExtra("targetGroupid",(long)courseId);
        detail.putExtra("commentid",secondaryComment.getFirstLevelCommentID());
        startActivity(detail);
    }

    /****************************************************************评论*******************************************************/
    /**
     * parse comment count of all
     * @param data
     */
    private void parseCommentCount(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                // Empty data keeps the previous counts, but updateUI still runs and redraws them.
                if(!TextUtils.isEmpty(json.getString("data"))){
                    JSONObject info = new JSONObject(json.getString("data"));
                    // A missing key throws JSONException. The catch only logs, so none of the
                    // later fields or the UI are updated.
                    commentCount =info.getInt("comment_count");
                    likeCount = info.getInt("zan_count");
                    hasGiveLike = info.getBoolean("has_give_zan");
                }
                updateUI();
            } else {
                Toast.makeText(activity, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("comment_dbg", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * parse comment content
     * @param data
     */
    private void parseCommentContent(String data) {
        try {
            // When not loading more (first load, refresh, or reload after a send), existing rows
            // are dropped before the new page is added.
            if (!isLoadMore) {//说明是刷新或第一次加载
                list.clear();//清空数据
                adapter.notifyDataSetChanged();
                swipe_refresh.setRefreshing(false);
            }
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                if(!TextUtils.isEmpty(json.getString("data"))){
                    JSONObject info = new JSONObject(json.getString("data"));
                    // Example: recordcount 45 with no comment_count key sets both total and
                    // commentCount to 45.
                    total = info.getInt("recordcount");
                    if(info.has("comment_count")){
                        commentCount = info.getInt("comment_count");
                    }else {
                        commentCount = total;
                    }

                    JSONArray array = new JSONArray(info.getString("list"));

                    for (int i = 0; i < array.length(); i++) {
                        VideoCommentModel model = new VideoCommentModel();
                        model.setCommentId(array.getJSONObject(i).getInt("id"));
                        model.setType(array.getJSONObject(i).getInt("type"));
                        model.setTarget_id(array.getJSONObject(i).getInt("target_id"));
                        model.setReceiveName(array.getJSONObject(i).getString("target_username"));
                        model.setCommenterId(array.getJSONObject(i).getInt("userid"));
                        model.setReplyId(array.getJSONObject(i).getInt("comment_id"));
                        model.setTargetUserid(array.getJSONObject(i).getInt("target_userid"));
                        model.setCommentTime(array.getJSONObject(i).getString("time"));
                        model.setTargetTitle(array.getJSONObject(i).getString("target_title"));
                        model.setCommentContent(array.getJSONObject(i).getString("content"));
                        model.setCommenterName(array.getJSONObject(i).getString("username"));
                        model.setCommenterFace(array.getJSONObject(i).getString("user_face"));
                        model.setHasGiveLike(array.getJSONObject(i).getBoolean("has_give_zan"));
                        model.setLikeCount(array.getJSONObject(i).getInt("zan_count"));
                        // A comment without a string "child_comment" throws here. The outer catch
                        // then stops the whole page, and rows parsed so far stay in the list,
                        // and the catch notifies the adapter.
                        String childComment = array.getJSONObject(i).getString("child_comment");
                        // Reply parsing has its own catch, so a row with a malformed child block
                        // is still added, only without replies.
                        try {
                            JSONObject secondaryData = new JSONObject(childComment);
                            /***********************parse the secondaryData begin******************************/
                            model.setSecondaryCommentCount(secondaryData.getInt("all_reply_count"));
                            JSONArray secondaryComments = new JSONArray(secondaryData.getString("list"));
                            // Replies get a layout manager and adapter only when at least one
                            // exists. Each row gets its own pair, because a LayoutManager can be
                            // attached to only one RecyclerView.
                            if(secondaryComments.length()>0){
                                model.setSecondaryComments(new ArrayList<VideoCommentModel>());
                                for (int j=0;j<secondaryComments.length();j++){
                                    VideoCommentModel secondaryModel = new VideoCommentModel();
                                    secondaryModel.setCommentId(secondaryComments.getJSONObject(j).getInt("id"));
                                    secondaryModel.setTarget_id(secondaryComments.getJSONObject(j).getInt("target_id"));
                                    secondaryModel.setType(secondaryComments.getJSONObject(j).getInt("type"));
                                    secondaryModel.setCommentContent(secondaryComments.getJSONObject(j).getString("content"));
                                    secondaryModel.setCommenterName(secondaryComments.getJSONObject(j).getString("username"));
                                    secondaryModel.setReceiveName(secondaryComments.getJSONObject(j).getString("comment_username"));
                                    secondaryModel.setRemark(secondaryComments.getJSONObject(j).getString("remark"));
                                    secondaryModel.setReplyId(secondaryComments.getJSONObject(j).getInt("comment_id"));
                                    secondaryModel.setTargetUserid(secondaryComments.getJSONObject(j).getInt("target_userid"));
                                    secondaryModel.setCommentTime(secondaryComments.getJSONObject(j).getString("time"));
                                    secondaryModel.setTargetTitle(secondaryComments.getJSONObject(j).getString("target_title"));
                                    // Each reply copies its parent's name, id and total reply
                                    // count. onItemClick later uses the parent id to open the
                                    // detail screen.
                                    secondaryModel.setFirstLevelCommenterName(model.getCommenterName());
                                    secondaryModel.setFirstLevelCommentID(model.getCommentId());
                                    secondaryModel.setSecondaryCommentCount(model.getSecondaryCommentCount());
                                    model.getSecondaryComments().add(secondaryModel);
                                }
                                model.setLinearLayoutManager( new LinearLayoutManager(activity));
                                model.setCommentReplyRecyAdapter(new CommentReplyRecyAdapter(model.getSecondaryComments(),activity,this));
                            }
                            /***********************parse the secondaryData over******************************/
                        } catch (JSONException e) {
                            DeviceUtil.logMsg("childComment error :"+e.getLocalizedMessage());
                        }
                        list.add(model);
                    }
                    adapter.notifyDataSetChanged();
                    // total is the server's full count, so the empty prompt follows the server and
                    // not the rows on this page.
                    if (total==0) {//说明没有评论内容
                        txt_prompt.setVisibility(View.VISIBLE);
                    } else {
                        txt_prompt.setVisibility(View.GONE);
                    }
                }
                updateUI();
            } else {
                Toast.makeText(activity, activity.getString(R.string.requestError), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("comment_dbg", "JSONException error :" + e.getLocalizedMessage());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the count label, like count and heart state from the fields, then hands the comment
     * count to either player host.
     */
    private void updateUI() {
        txt_comment_sum.setText("评论 "+commentCount);
        txt_like_send.setText(likeCount+"");
        if(hasGiveLike){
            iv_like.setImageResource(R.drawable.icon_like_selected);
            txt_like_send.setTextColor(getResources().getColor(R.color.red_like));
        }else {
            iv_like.setImageResource(R.drawable.icon_like_not_select);
            txt_like_send.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
        }

        if(activity instanceof ClassLessonPlayActivity_2){
            ((ClassLessonPlayActivity_2)activity).updateCommentCount(commentCount);
        }else if(activity instanceof CoursePlayActivity){
            ((CoursePlayActivity)activity).updateCommentCount(commentCount);
        }
    }

    /**
     * send  comment to  service
     */
    private void sendComment(VideoCommentModel model) {
        String finalUrl = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "insert_comment");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(finalUrl))
                return;
            final String temp = finalUrl;
            try{
                JSONObject json = new JSONObject();
                if(model==null) { // comment for the lesson video
                    DeviceUtil.logMsg("target_id:"+courseId+" comment_id:"+0+" content:"+commentContent+" target_userid:"+courseAuthor+" target_title:"+courseTitle);
                    json.put("target_id", type == OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId : videoId);
                    json.put("comment_id", 0);// 该参数表示回复评论id
                    json.put("content", commentContent);
                    json.put("type", type);
                    // parseInt throws for an empty or non-numeric courseAuthor. The catch below
                    // only logs, and no request is made.
                    json.put("target_userid", Integer.parseInt(courseAuthor));
                    json.put("target_title", courseTitle);
                    json.put("target_groupid", courseId);
                    // remark carries the course id for every type except class lessons.
                    if(type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                        json.put("remark", courseId);
                    }
                }else { //reply for exist comment
                    json.put("target_id", model.getTarget_id());
                    json.put("comment_id", model.getCommentId());// 该参数表示回复评论id
                    json.put("content", commentContent);
                    json.put("type", type);
                    json.put("target_userid", 0);
                    json.put("target_title", "");
                    json.put("target_groupid", courseId);
                    // Replies send a zero target user and an empty title, and keep the same remark
                    // rule as new comments.
                    if(type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                        json.put("remark", courseId);
                    }
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // json is effectively final, so the Runnable can capture it and serialize
                        // it on the request thread.
                        OkhttpRequest.getInstance().postJsonExhibition(json.toString(), temp, mHandler, 6, 6);
                    }
                }).start();
            }catch (Exception e){
                DeviceUtil.logMsg("sendComment error:"+e.getLocalizedMessage());
            }
        }
    }

    /**
     * On success it clears the draft and reloads page 1 of the list. Only new top-level comments
     * are broadcast over EventBus to the course detail and player screens.
     */
    private void parseSendComment(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                commentContent = "";
                et_msg.setText("");
                page=1;
                requestAllComment(type,type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE?courseId:videoId);
                if(!isReply) {
                    EventBus.getDefault().post(new EventBusPojo(CourseDetailActivity.class,-1,null,"comment"));
                    EventBus.getDefault().post(new EventBusPojo(CoursePlayActivity.class,-1,null,"comment"));
                }
            } else {
                Toast.makeText(activity, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("comment_dbg", "JSONException error :" + e.getLocalizedMessage());
            Toast.makeText(activity, "数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * show popupWindow for comment
     * @param top
     */
    private void showCommentPW(int top) {
        View menuView = LayoutInflater.from(activity).inflate(R.layout.comment_or_reply_layout, null);
        et_msg = (EditText)menuView.findViewById(R.id.et_msg);
        ImageView tv_send = (ImageView)menuView.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        int width;
        if(TopActivity.topActivity!=null){
            width = TopActivity.topActivity.dm_width;
        }else {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display =wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            width = dm.widthPixels;
        }
         mPopupWindow = new PopupWindow(menuView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every dismissal, from send or from the keyboard hiding, goes through onDismiss.
        mPopupWindow.setOnDismissListener(this);
        //监听输入，删除非法表情
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text between the change start and the caret is checked with isAllowedText. If
                // the check fails, that span is deleted, which fires this callback again with the
                // shorter text.
                int start1 = et_msg.getSelectionStart();
                // substring and delete use the same span, so only the newly entered text can be
                // removed, never earlier text.
                String substring = et_msg.getText().toString().substring(start, start1);
                if (!substring.equals("") && !CommonUtil.getInstance().isAllowedText(substring)) {
                    Toast.makeText(activity, " 请勿输入非法表情 ", Toast.LENGTH_SHORT).show();
                    Editable editable = et_msg.getText();
                    editable.delete(start, start1);
                }
                // This is the text tv_send will post.
                commentContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Makes the popup focusable so et_msg can take input, and dims the host window to 0.9
        // until onDismiss restores it.
        initPopupWindow(mPopupWindow, R.style.AnimationCommentPw);
        // With Gravity.BOTTOM the y offset lifts the popup by top pixels from the screen bottom,
        // placing it just above the keyboard.
        mPopupWindow.showAtLocation(iv_comment, Gravity.BOTTOM, 0, top);
    }






    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole host window, not only to this fragment's views.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Applies the animation style, makes the window touchable and focusable, sets an empty
     * background and dims the host. The same instance is returned for chaining.
     */
    private PopupWindow initPopupWindow(PopupWindow mPopupWindow, int style) {
        mPopupWindow.setAnimationStyle(style);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.9f);
        return mPopupWindow;
    }

    /****************************************************************点赞*****************************************************/
    /**
     * give or cancel a like for the current video or a comment
     * @param model
     */
    private void clickLikeEvent(VideoCommentModel model, boolean isLike){
        String finalUrl = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", isLike?"give_zan":"cancel_zan");
        DeviceUtil.logMsg("finalUrl : " + finalUrl);
        finalUrl = finalUrl.replace("[type]", "" + type).
                replace("[weikeid]",type==OverallSituation.COMMENT_TYPE_CLASS_WEIKE? ""+courseId: "" + videoId);
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            // With no network, only the comment like view is made clickable again. The video heart
            // has not been disabled yet at this point.
            if(model!=null){
                iv_like_comment.setClickable(true);
            }
        } else {
            if (TextUtils.isEmpty(finalUrl))
                return;
            final String temp = finalUrl;

            try{
                JSONObject json = new JSONObject();
                int like_what=VIDEO_LIKE_WHAT;
                if(model==null) {/**they model is null ,in other word the heart beat method is calling for current video*/
                    // Stays unclickable until parseVideoLike re-enables it, so a second tap cannot
                    // send another request first.
                    iv_like.setClickable(false); /**avoid double clicking */
                    json.put("target_id", type == OverallSituation.COMMENT_TYPE_CLASS_WEIKE ? courseId : videoId);
                    json.put("comment_id", 0);// 该参数表示回复评论id
                    json.put("type", type);
                    json.put("target_userid",courseAuthor);
                    // Title, group id and remark go only with a give request. A cancel sends the
                    // target, type and author alone.
                    if(isLike){
                        json.put("target_title", courseTitle);
                        json.put("target_groupid", courseId);
                        if(type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                            json.put("remark", courseId);
                        }
                    }
                }else {/** else model is not null, in other word the heart beat method is calling to give a like of comment   */
                    like_what=COMMENT_LIKE_WHAT;
                    json.put("target_id", model.getTarget_id());
                    json.put("comment_id", model.getCommentId());// 该参数表示回复评论id
                    json.put("type", type);
                    json.put("target_userid", "");
                    json.put("target_title", "");
                    json.put("target_groupid", courseId);
                    if(isLike && type!=OverallSituation.COMMENT_TYPE_CLASS_WEIKE){
                        json.put("remark", courseId);
                    }
                }
                // A final copy of like_what lets the Runnable capture it.
                final int finalWhat = like_what;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().postJsonExhibition(json.toString(), temp, mHandler, finalWhat, finalWhat);
                    }
                }).start();
            }catch (Exception e){
                DeviceUtil.logMsg("sendComment error:"+e.getLocalizedMessage());
            }
        }
    }


    /**
     * Heart beat for single lesson video
     * @param data
     */
    private void parseVideoLike(String data) {
        try {
            iv_like.setClickable(true); /** enable the clicking of view */
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                if(!hasGiveLike){
                    hasGiveLike = true;
                    likeCount += 1;
                    txt_like_send.setText(""+likeCount);
                    likeSuccess(true,iv_like,VIDEO_LIKE_WHAT);
                }else {
                    hasGiveLike = false;
                    likeCount -= 1;
                    txt_like_send.setText(""+likeCount);
                    likeSuccess(false,iv_like,VIDEO_LIKE_WHAT);
                }
                // Both the detail and player screens are notified for a give and for a cancel.
                EventBus.getDefault().post(new EventBusPojo(CourseDetailActivity.class,-1,null,"comment"));
                EventBus.getDefault().post(new EventBusPojo(CoursePlayActivity.class,-1,null,"comment"));
            } else {
                Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("comment_dbg", "JSONException error :" + e.getLocalizedMessage());
        }
    }
    /**
     * Give a like for a comment from single course list
     * @param data
     */
    private void parseCommentLike(String data) {
        try {
            iv_like_comment.setClickable(true); /** enable the clicking of view */
            JSONObject json = new JSONObject(data);
            if ("ok".equals(json.getString("status"))) {
                if(!list.get(itemPosition).isHasGiveLike()){
                    list.get(itemPosition).setHasGiveLike(true);
                    int like = list.get(itemPosition).getLikeCount();
                    list.get(itemPosition).setLikeCount(like+1);
                    likeSuccess(true,iv_like_comment,COMMENT_LIKE_WHAT);
                }else {
                    list.get(itemPosition).setHasGiveLike(false);
                    int like = list.get(itemPosition).getLikeCount();
                    list.get(itemPosition).setLikeCount(like-1);
                    likeSuccess(false,iv_like_comment,COMMENT_LIKE_WHAT);
                }
                adapter.notifyItemChanged(itemPosition,""+itemPosition);
                EventBus.getDefault().post(new EventBusPojo(CourseDetailActivity.class,-1,null,"comment"));
            } else {
                Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("comment_dbg", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /*** when like successfully, animating it. */
    public void likeSuccess(final boolean isGive, final ImageView iv_like, final int what){
        ScaleAnimation scale1 = new ScaleAnimation(1f,0f,1f,0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scale1.setDuration(200);
        scale1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isGive) {
                    iv_like.setImageResource(R.drawable.icon_like_selected);
                    if(what==VIDEO_LIKE_WHAT){
                        txt_like_send.setTextColor(getResources().getColor(R.color.red_like));
                    }
                }else {
                    iv_like.setImageResource(R.drawable.icon_like_not_select);
                    if(what==VIDEO_LIKE_WHAT){
                        txt_like_send.setTextColor(getResources().getColor(R.color.font_color_lightwhite));
                    }
                }
                ScaleAnimation scale2 = new ScaleAnimation(0f,1f,0f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                scale2.setDuration(200);
                iv_like.startAnimation(scale2);
            }
        });
        iv_like.setAnimation(scale1);
        scale1.start();
    }

    /**
     * they method is invoked by the caller
     * @param video_id
     */
    public void reset(String video_id) {
        page =1;
        if(activity instanceof CoursePlayActivity){
            // parseInt throws NumberFormatException for a non-numeric id, before either request
            // starts.
            videoId =  Integer.parseInt(video_id);
                         courseTitle =  ((CoursePlayActivity)activity).courseTitle;
            txt_title.setText(courseTitle);
        }
        requestCommentCount(OverallSituation.COMMENT_TYPE,Integer.parseInt(video_id));

        requestAllComment(OverallSituation.COMMENT_TYPE,Integer.parseInt(video_id));
    }

    @Override
    public void onDismiss() {
        isSecondaryRly = false;
        secondaryComment=null;
        backgroundAlpha(1f);
    }


    /**
     * Fetches comments across the whole course by group id, using the page argument instead of the
     * field. The reply is delivered as code 9 and parsed like the video list.
     */
    public void requestCourseCommentList(int page){
        String finalUrl = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_list_in_group");
        finalUrl = finalUrl.replace("[type]", "" + type).
                replace("[target_groupid]",""+courseId).
                replace("[page]", "" + page).
                replace("[pagesize]", "20").
                replace("[reply_count_limit]", "4");
        if (!Control.getSingleton().isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(finalUrl))
                return;
            final String temp = finalUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkhttpRequest.getInstance().boutiqueRequestyn(temp, mHandler, 9, 9);
                }
            }).start();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * The null check allows a call before onCreateView. The stored title is then shown when the
     * title view is bound.
     */
    public void setVideoTitle(String title){
        courseTitle = title;
        if(txt_title!=null)
            txt_title.setText(courseTitle);
    }
    /**
     * The new author id is used as target_userid by later comments and likes on the video.
     */
    public void setVideoAuthor(String author){
       courseAuthor = author;
    }

}
