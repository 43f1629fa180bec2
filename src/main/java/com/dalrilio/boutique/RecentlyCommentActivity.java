/*
 * Shows the signed-in user's recent comment or like messages, read from a local database through
 * TopActivity.topActivity.adapter in windows of 10, with pull-to-refresh, load-more on scrolling
 * to the end, and a reply box that posts to the server. The intent extra functionType picks
 * comments or likes and is mirrored in OverallSituation.RecentlyComment until onDestroy resets it
 * to 0. Scroll, refresh and reply results all pass through mHandler, which calls realeaseState
 * after each message to clear the loading state. An EventBus REQUEST_DATA event reloads the list
 * from the database.
 */
package com.dalrilio.boutique;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.Interface.KeyboardChangeListener;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.adapter.DBAdapter;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.adapter.CommentRecyAdapter;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RecentlyCommentActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener,
     CommentRecyAdapter.StateInterface,KeyboardChangeListener.KeyBoardListener {
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Updated on every scroll by onScrolled and read when scrolling stops, to tell whether the
     * last row is fully on screen.
     */
    private int lastvisiblePosition;
    /**
     * Blocks a second load-more while one is pending; set by the scroll listener, by the refresh
     * listener and by the adapter through loadState, and cleared in realeaseState.
     */
    private boolean isloading;
    public static final int REQUEST_DATA = 1;
    private CommentRecyAdapter adapter;
    private RecyclerView recyclerview;
    private List<VideoCommentModel> list;
    private boolean isLoadMore;
    private TextView txt_prompt;
    /**
     * Message count from the database for the current functionType; it bounds load-more and
     * decides whether the empty prompt shows.
     */
    private int total = 0;
    private long functionType = DBAdapter.COMMENT_TYPE;//类型   -7:评论   其他:赞
    /**
     * Number of 10-row windows now shown; initCommentData resets it to 1 and loadMoreData
     * increments it.
     */
    private int page = 1;
    private EditText et_msg;
    private ImageView tv_send;
    private String commentContent;
    private RelativeLayout rl_reply;
    /**
     * Row chosen by the last reply call; the send button replies to list.get(currentPos).
     */
    private int currentPos;
    private KeyboardChangeListener mKeyboardChangeListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_comment_main);
        // Registered here and unregistered in onDestroy, so Event only receives while the activity
        // exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        functionType = intent.getLongExtra("functionType",DBAdapter.COMMENT_TYPE);
        // Published globally before any data loads, and reset to 0 in onDestroy.
        OverallSituation.RecentlyComment = functionType;
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        // DBAdapter.COMMENT_TYPE means comments; any other value means likes.
        if (functionType == DBAdapter.COMMENT_TYPE){
            main_header_name.setText("评论");
        } else {
            main_header_name.setText("点赞");
        }
        //暂无课程状态文字
        txt_prompt = (TextView)findViewById(R.id.txt_prompt);
        //评论回复
        rl_reply = (RelativeLayout)findViewById(R.id.rl_reply);
        tv_send = (ImageView)findViewById(R.id.tv_send);
        et_msg = (EditText)findViewById(R.id.et_msg);
        tv_send.setOnClickListener(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        // Listeners are attached before initdata runs, but the adapter is created in initdata.
        setListener();
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        initdata();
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
    public void loadState(boolean loadState) {
        isloading = loadState;
    }

    @Override
    public void reply(int position) {
        int visibility = rl_reply.getVisibility();
        currentPos = position;
        if(visibility == View.VISIBLE){
            et_msg.setHint("回复 "+list.get(position).getCommenterName()+" : ");
        }else {
            rl_reply.setVisibility(View.VISIBLE);
            et_msg.setHint("回复 "+list.get(position).getCommenterName()+" : ");
            et_msg.setFocusable(true);
            et_msg.setFocusableInTouchMode(true);
            et_msg.requestFocus();
            CommonUtil.getInstance().showSoftInput(this);
        }
    }

    @Override
    public void like(int position, View view) {

    }

    @Override
    public void gotoTopic(int position) {
        int type = list.get(position).getType();
        OverallSituation.COMMENT_TYPE = type;
        DeviceUtil.logMsg("gotoTopic getTarget_id:"+list.get(position).getTarget_id());
        if(rl_reply.getVisibility()==View.VISIBLE){
            rl_reply.setVisibility(View.GONE);
            CommonUtil.getInstance().hideSoft(this);
        }
        if (type == OverallSituation.COMMENT_TYPE_CLASS_WEIKE){//班级微课
            Intent intent = new Intent(this, ClassLessonPlayActivity_2.class);
            intent.putExtra("weike_id",(int)list.get(position).getTarget_id());
            intent.putExtra("fromMsg",true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CoursePlayActivity.class);
            intent.putExtra("vid",""+list.get(position).getTarget_id());
            intent.putExtra("fromRecently",true);
            intent.putExtra("fromMsg",true);
            if (list.get(position).getTarget_groupid()!=0){
                intent.putExtra("courseid",(int)list.get(position).getTarget_groupid());
            }
            startActivity(intent);
        }
    }

    /**
     * Sets up the list, swipe colours and adapter, then loads the first window. For likes, the
     * adapter gets a different final argument and the empty prompt gets like-specific text.
     */
    private void initdata() {
        //设置水平方向还是垂直方向，默认为垂直方向
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.work));
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.font_color_white));
        list = new ArrayList<>();
        if (functionType == DBAdapter.COMMENT_TYPE){
            adapter = new CommentRecyAdapter(list, this, this, this,2);
        } else {
            adapter = new CommentRecyAdapter(list, this, this, this,3);
            txt_prompt.setText("当前还没有人点赞喔");
        }
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        initCommentData();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it uses the
     * main thread's looper and its cases may touch views. Background work and delayed posts send
     * REQUEST_DATA to load more, 4 to reload, 6 with the reply response, and 2 or 3 for error
     * prompts.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str;
            switch (msg.what){
                case REQUEST_DATA:
                    str = (String)msg.obj;
                    loadMoreData();
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(recyclerview, TopActivity.topActivity,"请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3:
                    CommonUtil.getInstance().promptInfo(recyclerview, TopActivity.topActivity,"数据获取失败，请稍后重试");
                    break;
                case 4:
                    str = (String)msg.obj;
                    initCommentData();
                    break;
                case 6:
                    //评论消息
                    parseSendComment((String) msg.obj);
                    break;
            }
            // Runs after every message, handled or not, so the loading flag, footer status and
            // swipe state are reset even after an error prompt.
            realeaseState();
        }
    };

    /**
     * Recounts the database rows for this user and functionType, then refills the shared list in
     * place so the adapter, which holds the same list, sees the change. The selector gets total -
     * page*10 and page*10; with total 25 and page 1 these are 15 and 10.
     */
    private void initCommentData(){
        page = 1;
        total = TopActivity.topActivity.adapter.selectCommentMsgCount(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(),functionType);
        if (list!=null){
            list.clear();
        }
        TopActivity.topActivity.adapter.selectCommentMsg(functionType,list,total-(page)*10,page*10);
        DeviceUtil.logMsg("initCommentData total:"+total+" list.size:"+list.size());
        // A zero count shows the empty prompt, and any other count hides it.
        if(total==0){
            txt_prompt.setVisibility(View.VISIBLE);
        }else {
            txt_prompt.setVisibility(View.GONE);
        }
        // Stops the spinner started by pull-to-refresh; the same method also serves the first load
        // and the EventBus reload.
        swipe_refresh.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does not append: it clears the list and queries again with a window grown by 10. With total
     * 25, page 2 passes 5 and 20, and the view then scrolls to position (2-1)*10+1 = 11, just past
     * the rows seen before.
     */
    private void loadMoreData(){
        page++;
        list.clear();
        TopActivity.topActivity.adapter.selectCommentMsg(functionType,list,total-(page)*10,page*10);
        adapter.notifyDataSetChanged();
        recyclerview.smoothScrollToPosition((page-1)*10+1);
        if(total==0){
            txt_prompt.setVisibility(View.VISIBLE);
        }else {
            txt_prompt.setVisibility(View.GONE);
        }
    }

    /**释放状态*/
    private void realeaseState(){
        // Resetting load_more_status to 0 and re-enabling the swipe layout undoes what the scroll
        // listener set when it started a load.
        isloading = false;
        adapter.load_more_status = 0;
        swipe_refresh.setRefreshing(false);
        swipe_refresh.setEnabled(true);
    }
    private void setListener() {
        CommonUtil.getInstance().editTextFilter(et_msg,this);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Log.e("yang","lastvisiblePosition:"+lastvisiblePosition+" list.size():"+list.size());
                        //判断是上拉还是下拉
                        if (lastvisiblePosition + 1 == adapter.getItemCount() && list.size() > 0  && list.size() < total && !isloading) {
                            //isloading 为false再执行
                            isloading = true;
                            isLoadMore = true;
                            // Pull-to-refresh stays off while a load-more is pending;
                            // realeaseState turns it back on.
                            swipe_refresh.setEnabled(false);
                            int itemCount = adapter.getItemCount();
                            adapter.changeMoreStatus(CommentRecyAdapter.LOADING_MORE);
                            if (itemCount-1 < total) {
                                //大于1秒才做请求数据
                                Log.e("yang","itemCount<total"+itemCount+" total:"+total);
                                // Posted with a 1000 ms delay; the handler then calls loadMoreData
                                // and realeaseState.
                                mHandler.sendEmptyMessageDelayed(REQUEST_DATA,1000);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last row that is fully visible, not partly visible, so the end-of-list check
                // waits until the final item is completely shown.
                lastvisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
        });
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading is deferred 500 ms through message 4, which calls initCommentData and
                // then realeaseState.
                swipe_refresh.setRefreshing(true);
                isloading = true;
                isLoadMore = false;
                page = 1;
                Log.e("yang","刷新监听 22222");
                mHandler.sendEmptyMessageDelayed(4, 500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.main_header_back:
                //系统输入法
                CommonUtil.getInstance().hideSoftInput(this);
                finish();
                break;
            case R.id.tv_send:
                if (!Control.getSingleton().isNetworkAvailable(this)) {
                    Toast.makeText(this,getString(R.string.doConnect),Toast.LENGTH_SHORT).show();
                } else {
                    commentContent = et_msg.getText().toString().trim();
                    if(TextUtils.isEmpty(commentContent)){
                        Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
                    } else {
                        // Replies to the row picked by the last reply call; currentPos starts at 0
                        // if no reply was opened.
                        sendComment(list.get(currentPos));
                    }
                }
                break;
        }
    }
    private void sendComment(VideoCommentModel model){
        // If the URL lookup gives an empty string, nothing is sent and no message is shown.
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("pinglun","insert_comment");
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this,getString(R.string.doConnect),Toast.LENGTH_SHORT).show();
        }else if(!TextUtils.isEmpty(url)){
            try {
                final JSONObject json = new JSONObject();
                json.put("target_id",model.getTarget_id());
                json.put("comment_id",model.getId());
                json.put("content",commentContent);
                json.put("type",model.getType());
                // A target user id of 0 and an empty title are sent with every reply from this
                // screen.
                json.put("target_userid",0);
                json.put("target_title","");
                json.put("target_groupid",model.getTarget_groupid());
                // The remark field is left out only for class micro-lesson targets.
                if (model.getType() != OverallSituation.COMMENT_TYPE_CLASS_WEIKE){//班级微课不传remark
                    json.put("remark",model.getRemark());
                }
                // The request runs on a new thread; its result comes back to mHandler, whose case
                // 6 passes the response to parseSendComment.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().postJsonExhibition(json.toString(), url, mHandler,6,6);
                    }
                }).start();
            }catch (Exception e){
                DeviceUtil.logMsg("sendComment error:"+e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, int remark) {
        DeviceUtil.logMsg("onitemClick position:"+position+" getCommentId : "+list.get(position).getCommentId()+" id:"+list.get(position).getId());
        if(rl_reply.getVisibility()==View.VISIBLE){
            rl_reply.setVisibility(View.GONE);
            CommonUtil.getInstance().hideSoft(this);
        }
        if (functionType == DBAdapter.COMMENT_TYPE) {
            Intent intent = new Intent(this, RecentlyCommentDetailActivity.class);
            intent.putExtra("targetid",list.get(position).getTarget_id());
            intent.putExtra("targetGroupid",list.get(position).getTarget_groupid());
            intent.putExtra("commenterName",list.get(position).getCommenterName());
            intent.putExtra("commenterFace",list.get(position).getCommenterFace());
            // A top comment id of 0 sends the row's own id; otherwise the top comment id is sent.
            if (list.get(position).getTop_comment_id()==0) {
                intent.putExtra("commentid", list.get(position).getId());
            } else {
                intent.putExtra("commentid", list.get(position).getTop_comment_id());
            }
            startActivity(intent);
        }
    }

    /**
     *  返回键监听处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed only while the reply box is open; it then closes the box and the
        // keyboard instead of leaving the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK        //按返回键
                && rl_reply.getVisibility()==View.VISIBLE){ // 已点开回复框
            et_msg.setFocusable(false);
            et_msg.setFocusableInTouchMode(false);
            et_msg.clearFocus();
            // 隐藏输入框
            rl_reply.setVisibility(View.GONE);
            //系统输入法
            CommonUtil.getInstance().hideSoft(this);
            // 返回true，即自己处理该事件，其他地方不再重复处理
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.RecentlyComment = 0;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onKeyboardChange(boolean isShowing, int keyboardHeight) {
        DeviceUtil.logMsg("onKeyboardChange() called with: isShow = [" + isShowing + "], keyboardHeight = [" + keyboardHeight + "]");
        if(!isShowing){
            rl_reply.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventBusPojo pojo) {
        if(pojo.cls.equals(RecentlyCommentActivity.class)){
            switch (pojo.cmd) {
                case RecentlyCommentActivity.REQUEST_DATA:{
                    Log.e("yang","you tell me why  REQUEST_DATA :");
                    initCommentData();
                } break;
            }
        }
    }
    /**
     * Only a status of "ok" clears the text and reports success; any other status, or a response
     * that cannot be parsed, shows the failure toast. The list is not reloaded after a successful
     * reply.
     */
    private void parseSendComment(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status = jsonObject.getString("status");
            if ("ok".equals(status)){
                commentContent = "";
                et_msg.setText("");
                Toast.makeText(this,"回复成功",Toast.LENGTH_SHORT).show();
                CommonUtil.getInstance().hideSoftInput(this);
            } else {
                Toast.makeText(this,"回复失败",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            Log.e("yang","JSONException error :"+e.getLocalizedMessage());
            Toast.makeText(this,"回复失败",Toast.LENGTH_SHORT).show();
        }
    }
}
