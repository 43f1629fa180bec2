/*
 * Lists friend applications to the logged-in user, followed by related message records, in one
 * mixed list. Opening sends getFriendApplys, and its cmd 5 reply replaces the list with
 * application items and then appends the MessageInfo records from the top activity's adapter.
 * Tapping an application approves it with action 1. A delete swipe rejects it with action 4 or
 * drops a message record. pendingApprovals pairs each cmd 7 reply with its request in send order,
 * and cmd 13 fetches the list again.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.MessageInfo;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.removeItemRecy.ItemRemoveRecyclerView;
import com.dalrilio.contacts.removeItemRecy.MyAdapter;
import com.dalrilio.contacts.weixinContactView.DividerItemDecoration;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactNewFriendActivity extends ContactsBaseActivity implements OnItemClickListener {


    private ItemRemoveRecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Shared with the adapter. Holds UserApplyItem and MessageInfo rows, with applications first.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Null until the first cmd 5 reply runs dataEvent; a cmd 7 success uses it to drop and reload
     * the message rows.
     */
    private List<MessageInfo> messageInfos;
    /**
     * Approve/reject requests are queued in send order, null for a reject, so each cmd 7 reply,
     * which carries neither, is matched to its request.
     */
    private final LinkedList<ClientConnIM.UserApplyItem> pendingApprovals = new LinkedList<>();
    /**
     * 1 when the reply being handled belongs to an approval, 4 when it belongs to a rejection.
     */
    private int action;
    private  int position;
    private int userid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.contact_new_friend, this, "新的朋友");


    }



    /**
     * 控件和事件的初始化
     */
    @Override
    protected void initView(int layoutId, Activity activity, String title) {
        super.initView(layoutId, activity, title);
        RelativeLayout top = (RelativeLayout)findViewById(R.id.main_header);

        // The header's function button opens the add-friend page through the main_header_function
        // case in onClick.
        ImageView btn_add_verification_friend=(ImageView)findViewById(R.id.main_header_function);//添加好友 搜索功能
        btn_add_verification_friend.setImageResource(R.drawable.tab_btn_add);

        initdata();
    }

    /**
     * 初始化内部数据，通知控件数据更新
     */
    @Override
    protected void initdata() {
        super.initdata();
        // The reply arrives as cmd 5 in busEvent, which fills list and refreshes the adapter
        // created below.
        getFriendApplys();// 获取好友申请
        recyclerView = (ItemRemoveRecyclerView) findViewById(R.id.remove_recyclerview);
        // The adapter gets this same list object, so the list changes made later show up after
        // notifyDataSetChanged.
        adapter = new MyAdapter(this, this , list,1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new com.dalrilio.contacts.removeItemRecy.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onDeleteClick(int pos) {

                // A reject queues null before sending action 4, so its cmd 7 reply is read as a
                // rejection. The row is removed at once, whatever the reply.
                if (list.get(pos) instanceof  ClientConnIM.UserApplyItem) {// 好友申请
                    ClientConnIM.UserApplyItem item = (ClientConnIM.UserApplyItem) list.get(pos);
                    pendingApprovals.add(null);
                    approveAddFriendRequest(item, 4);
                }else if (list.get(pos) instanceof  MessageInfo) {
                    MessageInfo messageInfo = (MessageInfo) list.get(pos);
                    TopActivity.topActivity.adapter.onlyOne(messageInfo.getItemid());
                }
                adapter.removeItem(pos);
            }
        });
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.main_header_function:// 进入添加好友页面
                Intent addFriend = new Intent(this,ContactAddFriendActivity.class);
                startActivity(addFriend);
                break;
            default:
                break;
        }

    }

    /**
     * 销毁activity时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }


    @Override
    public void onItemClick(View view, int position, int type) {// 同意或者拒绝对方加自己为好友
        // Taps on MessageInfo rows send nothing; an approved item is queued for the cmd 7 reply.
        if (list.get(position) instanceof  ClientConnIM.UserApplyItem) {// 好友申请
            // Tapping the same application twice queues and sends twice, and each reply consumes
            // one entry.
            ClientConnIM.UserApplyItem item = (ClientConnIM.UserApplyItem) list.get(position);
            pendingApprovals.add(item);
            approveAddFriendRequest(item, 1);
        }
    }




    // 订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo event) {
        if (event.cls.equals(ContactNewFriendActivity.class)) {
            Log.e("yang", "ContactNewFriendActivity dont know ");
            switch (event.cmd) {
                case 5:// 获取好友申请记录
                    ClientConnIM.GetFriendApplysResponse applysResponse = (ClientConnIM.GetFriendApplysResponse) event.obj;
                    Log.e("yang", "applysResponse getListCount : "
                            + applysResponse.getListCount());
                    for (int i = 0; i < applysResponse.getListCount(); i++) {

                    }
                    // Replaces the whole list: with 2 applications and 3 message records the list
                    // holds 5 rows, and indices 0 and 1 are applications.
                    list.clear();
                    list.addAll(applysResponse.getListList());

                    dataEvent();

                    break;
                case 7:// 同意或者拒绝对方加自己为好友
                    Log.e("yang","同意或拒绝对方加自己为好友: ");
                    ClientConnIM.ApproveAddFriendResponse addFriendResponse = (ClientConnIM.ApproveAddFriendResponse) event.obj;
                    // poll gives null both for a queued reject and for an empty queue, and both
                    // give action 4. After approving A and rejecting B, the queue is [A, null], so
                    // the first reply gets A with action 1 and the second gets null with action 4.
                    ClientConnIM.UserApplyItem pendingItem = pendingApprovals.poll();
                    action = pendingItem != null ? 1 : 4;

                    // 0 服务调用失败 1 成功 2 业务服务出错 3 传入数据格式错误或不合法
                    switch (addFriendResponse.getResultValue()) {
                        case 0:
                            Toast.makeText(this,"服务调用失败—>添加好友失败",Toast.LENGTH_SHORT).show();
                            break;
                        case 1:// 添加成功后，删除该记录,将该对象属性修改后添加到我的好友
                            if(action==1){
                                CommonUtil.getInstance().promptInfoTop(recyclerView,this,"添加好友成功",true,null);
                                // 添加到recentlyActive
                                position = list.indexOf(pendingItem);
                                if (pendingItem != null) {

                                ClientConnIM.UserApplyItem applyItem = pendingItem;
                                TopActivity.topActivity.adapter.insertApplyFriendInfo(applyItem);//最近活动里面插入对话框
                                    OverallSituation.recentlyActivity1.addFriendMyReply(applyItem);
                                }

                                // The approved application is removed by its current position
                                // before anything else shifts the list. The old message records
                                // are then dropped and re-queried, so messages stay after
                                // applications. ContactsActivity is then told with cmd 7.
                                if (position >= 0) list.remove(position);
                                list.removeAll(messageInfos);//最近消息记录删除相关item
                                messageInfos.clear();
                                // selectApplyFriend fills the list passed to it, as in dataEvent,
                                // so the emptied messageInfos is refilled before being appended.
                                TopActivity.topActivity.adapter.selectApplyFriend(0,messageInfos);//重新加载最近消息记录数据
                                list.addAll(messageInfos);//重新刷新最近消息列表
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new EventBusPojo(ContactsActivity.class, 7, null, "kCmdApproveAddFriend"));
                            }
                            break;
                        case 2:
                            Toast.makeText(this,"业务服务出错—>添加好友失败",Toast.LENGTH_SHORT).show();
                            CommonUtil.getInstance().writeLog("业务服务出错—>添加好友失败");
                            break;
                        case 3:
                            Toast.makeText(this,"传入数据格式错误或不合法—>添加好友失败",Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }


                    break;

                case 13:

                    // Fetches again, and the cmd 5 reply rebuilds the whole list.
                    getFriendApplys();
                    break;

                default:
                    break;
            }

        }

    }


    // ---------------NET---------------

    // userApi 获取好友申请
    public void getFriendApplys() {
        Log.e("yang", "getFriendApplys...");
        ClientConnIM.GetFriendApplysRequest.Builder request = ClientConnIM.GetFriendApplysRequest.newBuilder();
        // Only the logged-in user's id is sent; the applications come back as cmd 5.
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());// userid
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 5, data, data.length, "getFriendApplys");
        Log.e("yang", "getFriendApplys end ,return: " + value);
    }

    private void dataEvent() {

        // 获取MessageInfo
        messageInfos = new ArrayList<>();
        TopActivity.topActivity.adapter.selectApplyFriend(0,messageInfos);
        list.addAll(messageInfos);

        adapter.notifyDataSetChanged();

    }

    // userApi 同意或者拒绝对方加自己为好友
    public void approveAddFriendRequest(ClientConnIM.UserApplyItem item,int action) {
        Log.e("yang", "approveAddFriend...");
        // Callers pass action 1 to approve or 4 to reject. msgid is the application's own id, and
        // the reply comes back as cmd 7.
        ClientConnIM.ApproveAddFriendRequest.Builder request = ClientConnIM.ApproveAddFriendRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setFriendid(item.getUserinfo().getUserid()); // userid
        request.setActionValue(action); // action
        request.setMsgid(item.getId()); // msgid 对方申请添加为好友的消息id
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 7, data, data.length, "approveAddFriend:"+action);
        Log.e("yang", "getFriendApplys end ,return: " + value);
    }

}
