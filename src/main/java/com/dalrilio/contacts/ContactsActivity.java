/*
 * Shows the friend list. On start it fills shownFriends from the shared MarsControl contacts cache
 * or, when that cache is empty, sends a friend-list request through MarsWrapple and waits for the
 * reply on the EventBus. busEvent handles only events whose pojo.cls is this class: the
 * friend-list reply replaces both shownFriends and the cache and then calls dataEvent, while the
 * other handled commands either request the list again or redraw the adapter. Sticky events set or
 * clear the adapter's red point, mark an incoming message as read, or show the answer to a friend
 * request. Row taps are routed by position: positions 0 to 2 open fixed screens, and any other
 * position opens the friend's info screen.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.weixinContactView.ContactAdapter;
import com.dalrilio.contacts.weixinContactView.ContactItemListener;
import com.dalrilio.contacts.weixinContactView.DividerItemDecoration;
import com.dalrilio.contacts.weixinContactView.IndexBar;
import com.dalrilio.contacts.weixinContactView.TestBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *通讯录主页面
 */
public class ContactsActivity extends ContactsBaseActivity implements ContactItemListener{
    private RecyclerView contactList;//通讯录列表
    private IndexBar letterView;//右部索引控件
    private TextView txt_index;//录入索引时中心提示View
    private LinearLayoutManager layoutManager;//列表类管理器
    /**
     * Friends in display order; each new adapter is given this same list, and it is copied into
     * the MarsControl cache after every friend-list reply.
     */
    private List<TestBean> shownFriends =new ArrayList<>();
    private List<? extends TestBean> mSourceData = null;
    private ContactAdapter adapter;
    /**
     * Rebuilt on every dataEvent run, with one name per entry of shownFriends.
     */
    private String[] contactNames;
    /**
     * dataEvent runs many times, and each addItemDecoration call would stack one more divider, so
     * this flag lets the divider be added only on the first run.
     */
    private boolean isFirst=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView ends by calling initdata, so data loading happens inside onCreate once the
        // views are bound.
        initView(R.layout.contacts_main, this,"通讯录");
    }

    @Override
    protected void initView(int layout, Activity activity, String headerName) {
        super.initView(layout, activity, headerName);
        RelativeLayout mHeader = (RelativeLayout)findViewById(R.id.main_header);
        ImageView header_function = (ImageView) findViewById(R.id.main_header_function);
        header_function.setImageResource(R.drawable.tab_btn_add);
        header_function.setVisibility(View.VISIBLE);
        // A click on this header button reaches onClick below, which opens ContactChannelActivity
        // without the isChannel extra.
        header_function.setOnClickListener(this);

        contactList = (RecyclerView) findViewById(R.id.contact_list);
        letterView = (IndexBar) findViewById(R.id.letter_view);
        txt_index = (TextView) findViewById(R.id.txt_index);
        layoutManager = new LinearLayoutManager(this);//默认就是竖直列表，如果要横向列表，加this,LinearLayoutManager.HORIZONTAL

        txt_index.setVisibility(View.GONE);
        letterView.setmPressedShowTextView(txt_index);//设置字母索引提示View

        // This has to come after the findViewById calls, because dataEvent uses contactList,
        // letterView and layoutManager.
        initdata();
    }
    @Override
    protected void initdata() {
        super.initdata();
        // Marks this screen as active until onDestroy(Activity) clears it again.
        OverallSituation.USER_DATA = "ContactsActivity_face";
        // With an empty cache the list stays blank until busEvent gets the command 4 reply, and a
        // user with no friends triggers a new request each time the screen opens.
        if( MarsControl.getSingleton().contacts.isEmpty()){
            getMyFriends();
        }else{
            // Copying, instead of sharing the cache list, matters because busEvent clears the
            // cache; a shared list would then empty the displayed list as well.
            shownFriends.addAll( MarsControl.getSingleton().contacts);
            dataEvent();
        }
    }

    /**
     * Rebuilds the whole list view state from shownFriends. It runs again after every friend list
     * reply, and each run creates a new adapter.
     */
    private void dataEvent(){
        // For example, three friends give an array of length 3, filled in the order of
        // shownFriends.
        contactNames = new String[shownFriends.size()];
        for(int i=0;i<shownFriends.size();i++){
            contactNames[i]=shownFriends.get(i).getName();
        }

        // Name-only copies in the same order and count as shownFriends, so IndexBar entries line
        // up with adapter positions.
        List<TestBean> mSourceDatas = new ArrayList<>();//比较数据集，构建用于与数据源中name比较的集合数据
        for (String item : contactNames) {
            TestBean contact = new TestBean();
            contact.setName(item);
            mSourceDatas.add(contact);
        }
        adapter = new ContactAdapter(this,shownFriends,this);
        // The red point reflects the global isAddFriendApply flag at the moment the adapter is
        // built.
        adapter.showRedPoint(MarsControl.getSingleton().isAddFriendApply);
        letterView.setNeedRealIndex(true);                                              //设置需要真实的索引
        letterView.setmSourceDatas(mSourceDatas);
        // The IndexBar scrolls through the same layout manager that the RecyclerView uses, so an
        // index tap moves the visible list.
        letterView.setmLayoutManager(layoutManager);                                    //设置RecyclerView的布局管理

        contactList.setLayoutManager(layoutManager);
        letterView.setVisibility(View.VISIBLE);
        if (isFirst){
            contactList.addItemDecoration(new DividerItemDecoration(this, 1));
            isFirst=false;
        }
        contactList.setAdapter(adapter);

    }
    //获取好友列表
    public  void getMyFriends(){
        Log.i("yang", "getMyFriends...");
        ClientConnIM.GetMyFriendsRequest.Builder request = ClientConnIM.GetMyFriendsRequest.newBuilder();
        // The request carries only the logged-in user's id, which is also written to the log line.
        request.setUserid( MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] data= request.build().toByteArray();
        String start="moudle_id:1 cmd_id :4 request: ClientConnIM.GetMyFriendsRequest "+" userid:"+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        CommonUtil.getInstance().writeLog(start);
        // Sent on module 1, command 4; the return value is only logged, and the list itself
        // arrives later as busEvent command 4.
        int ret = MarsWrapple.marsSend(1, 4, data, data.length, "getMyFriends");

        log( "TestGetMyInfo end ,return: "+ret);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo){
        // ThreadMode.MAIN delivers on the main thread, so the cases below can touch views
        // directly.
        if (pojo.cls.equals(ContactsActivity.class)) {
            log("ContactsActivity i dont know ");
            switch (pojo.cmd) {
                case 4:
                    // A failure without a payload shows a prompt and leaves the current list
                    // unchanged.
                    if(pojo.obj==null&&pojo.mType==EventBusPojo.type.failure){
                        CommonUtil.getInstance().promptInfoLong(contactList,this,"哎呀，服务器歇菜了");
                        break;
                    }
                    // Clearing first makes the reply replace the list instead of adding to it; a
                    // reply with two friends leaves exactly two entries.
                    shownFriends.clear();
                    ClientConnIM.GetMyFriendsResponse getMyFriendsResponse = (ClientConnIM.GetMyFriendsResponse) pojo.obj;
                    for (int i = 0; i < getMyFriendsResponse.getListCount(); i++) {
                        TestBean testBean = new TestBean();
                        testBean.setName( getMyFriendsResponse.getList(i).getUsername());
                        testBean.setUserId(getMyFriendsResponse.getList(i).getUserid());
                        testBean.setCustomFace(getMyFriendsResponse.getList(i).getCustomFace());
                        testBean.setDefaultFace(getMyFriendsResponse.getList(i).getDefaultFace());
                        // Combines name and id with a colon, so a friend "Ann" with id 17 becomes
                        // "Ann:17".
                        testBean.setNameAndId( getMyFriendsResponse.getList(i).getUsername()
                                +":"+getMyFriendsResponse.getList(i).getUserid());
                        shownFriends.add(testBean);
                    }
                    log( getMyFriendsResponse.getListCount()+"");
                    //更新全局存储
                    MarsControl.getSingleton().contacts.clear();
                    MarsControl.getSingleton().contacts.addAll(shownFriends);
                    dataEvent();
                    break;
                case 6:
                    log( "kCmdAddFriend_VALUE 添加好友成功");
                    // Commands 6, 7 and 8 do not edit the list locally; each requests the whole
                    // list again, and its reply goes through case 4.
                    getMyFriends();//更新好友列表
                    break;
                case 7:
                    log( "通讯录添加了好友");
                    getMyFriends();
                    break;
                case 8:
                    log( "通讯录移除了好友");
                    getMyFriends();
                    break;
                case 105:
                    log( " 通讯录头像下载完成");
                    // Redraws rows through the existing adapter, so faces downloaded since the
                    // last bind are shown.
                    adapter.notifyDataSetChanged();
                    break;
            }
            log( "you tell me why  haha");
        }
    }

    /**
     * Being sticky, this also receives the latest sticky EventBusPojo when the activity registers,
     * so a friend request posted before the screen opened still sets the red point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void stickEvent(EventBusPojo pojo){
        if (pojo.cls.equals(ContactsActivity.class)) {
            log("ContactsActivity stickEvent i dont know ");
            switch (pojo.cmd) {
                case 13:
                    log(" 其他设备上处理了好友申请");
                    // Registration happens in the base onCreate before initView, so a sticky event
                    // can arrive before dataEvent has created the adapter.
                    if(adapter!=null){
                        adapter.showRedPoint(false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 14:
                    log("ContactsActivity stickEvent i dont know  申请加好友");
                    ClientConnMessage.CommonMessage apllyMsg= (ClientConnMessage.CommonMessage) pojo.obj;
                    if(adapter!=null){
                        adapter.showRedPoint(true);
                        adapter.notifyDataSetChanged();
                    }
                    if(apllyMsg!=null){
                        // Reports the request message as received by its msgid.
                        setMsgRead(apllyMsg);
                    }
                    break;
                case 15:
                    log("ContactsActivity stickEvent i dont know  回复好友申请");
                    ClientConnMessage.CommonMessage friendReply= (ClientConnMessage.CommonMessage) pojo.obj;
                    try {
                        // The content must be JSON with both "result" and "msg"; if either is
                        // missing a JSONException is logged and no prompt is shown.
                        JSONObject object=new JSONObject(friendReply.getContent());
                        String result=object.getString("result");
                        String msg= object.getString("msg");
                        log("result:"+result+" msg:"+msg);
                        // Only "accept" reloads the friend list; any other result shows the
                        // message in the negative style.
                        if("accept".equals(result)){
                            CommonUtil.getInstance().promptInfoTop(contactList,this,msg,true,null);
                            getMyFriends();
                        }else{
                            CommonUtil.getInstance().promptInfoTop(contactList,this,msg,false,null);
                        }
                    } catch (JSONException e) {
                        log( "friendReply error :"+e.getLocalizedMessage());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.main_header_function://添加好友
                intent = new Intent(ContactsActivity.this, ContactChannelActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Goes through onDestroy(Activity), which calls Activity.onDestroy, unregisters from the
        // EventBus and removes this activity from contextList.
        onDestroy(this);
    }

    @Override
    protected void onDestroy(Activity activity) {
        super.onDestroy(activity);
        OverallSituation.USER_DATA = "";
    }


    @Override
    public void onItemlistener(int position,int userId) {
        Intent intent;
        // Positions 0, 1 and 2 are fixed entries; any other position is treated as a friend row
        // and uses userId.
        switch (position){
            case 0:
                //搜索
                intent = new Intent(ContactsActivity.this, ContactSearchResultActivity.class);
                startActivity(intent);
                break;
            case 1:
                //新好友
                MarsControl.getSingleton().isAddFriendApply=false;
                intent = new Intent(this, ContactNewFriendActivity.class);
                startActivity(intent);
                break;
            case 2:
                //频道
                intent = new Intent(ContactsActivity.this, ContactChannelActivity.class);
                intent.putExtra("isChannel",true);
                startActivity(intent);
                break;
            default:
                intent = new Intent(this, ContactFriendInfoActivity.class);
                intent.putExtra("userid",userId);
                intent.putExtra("isFriend",true);
                startActivity(intent);
                break;
        }
    }
    //设置消息为已读
    protected void setMsgRead(ClientConnMessage.CommonMessage message) {
        ClientConnIM.SetMessageReceivedRequest.Builder request  = ClientConnIM.SetMessageReceivedRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        // The server identifies the message by the msgid of the pushed message.
        request.setPushMsgid(message.getMsgid());
        request.setOsType(ClientConnCommon.OS_TYPE.kOsTypeAndroid);
        byte[] data= request.build().toByteArray();
        String start="设置为已读数据 "+"通讯录 "+" cmd_id :4"+" request: ClientConnIM.SetMessageReceivedRequest "+" userid:"+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        CommonUtil.getInstance().writeLog(start);
        // Sent on module 1 as command 102, whatever the log line says, and the return value is
        // ignored.
        MarsWrapple.marsSend(1, 102, data, data.length, "setMessageReceived");
    }
}
