/*
 * Shows the logged-in user's friends in a RecyclerView with an alphabet index bar, kept in step
 * with the shared contact cache in MarsControl and with server events. initdata uses that cache
 * when it has entries. Otherwise getMyFriends sends a request, and the GetMyFriendsResponse later
 * arrives in busEvent as cmd 4, which refills shownFriends and the cache before dataEvent rebuilds
 * the list. Friend changes (cmds 6 to 8) trigger another fetch. Sticky events toggle the
 * new-friend red point, mark the push message received, or reload after an accepted request. The
 * EventBus registration from onCreateView is undone in onDestroyView, which also clears
 * OverallSituation.USER_DATA.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.ContactNewFriendActivity;
import com.dalrilio.contacts.ContactSearchResultActivity;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.contacts.weixinContactView.ContactAdapter;
import com.dalrilio.contacts.weixinContactView.ContactItemListener;
import com.dalrilio.contacts.weixinContactView.DividerItemDecoration;
import com.dalrilio.contacts.weixinContactView.IndexBar;
import com.dalrilio.contacts.weixinContactView.TestBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements View.OnClickListener, ContactItemListener {
    /**
     * The host from the constructor, or getActivity() when the no-arg constructor was used; it
     * serves as Context for the adapter, the layout manager and intents.
     */
    private FragmentActivity activity;

    @SuppressLint("ValidFragment")
    public FriendFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public FriendFragment(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    private RecyclerView contactList;
    private LinearLayoutManager layoutManager;
    private IndexBar letterView;
    private ContactAdapter adapter;
    private String[] contactNames;
    /**
     * Filled from the cache or from a server response and handed to each new adapter.
     */
    private List<TestBean> shownFriends = new ArrayList<>();
    /**
     * Ensures the divider decoration is added once per created RecyclerView; onCreateView resets
     * it because each view is new.
     */
    private boolean isFirst = true;
    /**
     * Last sticky event handled, compared by reference, so the same event object redelivered on a
     * later registration is not handled twice.
     */
    private EventBusPojo lastStickyPojo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registered before initdata sends any request, so the cmd 4 reply has a subscriber when
        // it is posted.
        EventBus.getDefault().register(this);
        View layout = inflater.inflate(R.layout.contacts_main, container, false);
        contactList = (RecyclerView) layout.findViewById(R.id.contact_list);
        letterView = (IndexBar) layout.findViewById(R.id.letter_view);
        TextView txt_index = (TextView) layout.findViewById(R.id.txt_index);
        if (activity == null) {
            activity = getActivity();
        }
        isFirst = true;
        layoutManager = new LinearLayoutManager(activity);
        txt_index.setVisibility(View.GONE);
        letterView.setmPressedShowTextView(txt_index);
        initdata();
        return layout;
    }

    protected void initdata() {
        OverallSituation.USER_DATA = "ContactsActivity_face";

        // An empty cache, whether never fetched or fetched with no friends, makes the fragment ask
        // the server; the reply reaches busEvent.
        if (MarsControl.getSingleton().contacts.isEmpty()) {
            getMyFriends();
        } else {
            shownFriends.clear();
            shownFriends.addAll(MarsControl.getSingleton().contacts);
            dataEvent();
        }

    }


    @Override
    public void onClick(View view) {

    }


    /**
     * 取得通讯录
     */
    public void getMyFriends() {
        Log.i("yang", "getMyFriends...");
        ClientConnIM.GetMyFriendsRequest.Builder request = ClientConnIM.GetMyFriendsRequest.newBuilder();
        // The requester is identified by the logged-in user's id, so LoginRenlelin must be filled
        // before this runs.
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] data = request.build().toByteArray();

        CommonUtil.getInstance().writeLog("moudle_id:1 cmd_id :4 request: ClientConnIM.GetMyFriendsRequest  userid:"
                + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());


        // Sent as module 1, command 4. The return value is only logged, and the friend list
        // arrives later as a cmd 4 event in busEvent.
        int value = MarsWrapple.marsSend(1, 4, data, data.length, "getMyFriends");
        Log.e("yang", "TestGetMyInfo end ,return: " + value);
    }

    private void dataEvent(){
        // contactNames and list carry names only and feed the index bar, while the adapter gets
        // the full beans. For example, three friends give a three-element name array and three
        // name-only beans.
        contactNames = new String[shownFriends.size()];
        for (int i = 0; i < shownFriends.size(); i++) {
            contactNames[i] = shownFriends.get(i).getName();
        }
        List<TestBean> list = new ArrayList<>();
        for (String str : contactNames) {
            TestBean bean = new TestBean();
            bean.setName(str);
            list.add(bean);
        }

        // A new adapter is made on every call, so the red point starts from the shared
        // isAddFriendApply flag rather than from any earlier adapter's state.
        adapter = new ContactAdapter(activity, shownFriends, this);
        adapter.showRedPoint(MarsControl.getSingleton().isAddFriendApply);
        letterView.setNeedRealIndex(true);
        letterView.setmSourceDatas(list);
        letterView.setmLayoutManager(layoutManager);
        contactList.setLayoutManager(layoutManager);
        letterView.setVisibility(View.VISIBLE);
        if (isFirst) {
            contactList.addItemDecoration(new DividerItemDecoration(activity, 1));   // 添加一个分隔线
            isFirst = false;
        }
        contactList.setAdapter(adapter);
    }

    @Override
    public void onItemlistener(int postion, int userid) {
        Intent intent;
        // Position 0 opens search and position 1 opens new-friend requests, clearing the shared
        // isAddFriendApply flag so the next dataEvent draws no red point. Any other position opens
        // friend info for the given userid, marked as a friend.
        switch (postion) {
            case 0:

                Intent search = new Intent(activity, ContactSearchResultActivity.class);
                startActivity(search);

                break;
            case 1:
                MarsControl.getSingleton().isAddFriendApply = false;
                intent = new Intent(activity, ContactNewFriendActivity.class);
                startActivity(intent);
                break;
            default:
                intent = new Intent(activity, ContactFriendInfoActivity.class);
                intent.putExtra("userid", userid);
                intent.putExtra("isFriend", true);
                startActivity(intent);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // Only events whose cls is ContactsActivity are handled; all others fall through
        // untouched.
        if (pojo.cls.equals(ContactsActivity.class)) {

            Log.e("yang", "ContactsActivity i dont know ");
            switch (pojo.cmd) {
                case 4:
                    // A failure with no payload shows a prompt and leaves the current list.
                    // Otherwise obj is cast to GetMyFriendsResponse.
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(contactList, activity, "哎呀，服务器歇菜了");
                        break;
                    }
                    shownFriends.clear();
                    ClientConnIM.GetMyFriendsResponse friendsResponse = (ClientConnIM.GetMyFriendsResponse) pojo.obj;
                    for (int i = 0; i < friendsResponse.getListCount(); i++) {
                        TestBean bean = new TestBean();
                        bean.setName(friendsResponse.getList(i).getUsername());
                        bean.setUserId(friendsResponse.getList(i).getUserid());
                        bean.setCustomFace(friendsResponse.getList(i).getCustomFace());
                        bean.setDefaultFace(friendsResponse.getList(i).getDefaultFace());
                        // nameAndId joins name and id with a colon, e.g. username abc and userid
                        // 42 give abc:42.
                        bean.setNameAndId(friendsResponse.getList(i).getUsername() + ":" + friendsResponse.getList(i).getUserid());
                        shownFriends.add(bean);
                    }
                    Log.e("yang", "" + friendsResponse.getListCount());
                    // The shared cache is replaced too, so a later initdata shows these friends
                    // without a request.
                    MarsControl.getSingleton().contacts.clear();
                    MarsControl.getSingleton().contacts.addAll(shownFriends);
                    dataEvent();
                    break;

                case 6:
                    Log.e("yang", "kCmdAddFriend_VALUE 添加好友成功");
                    // Each friend change is answered by refetching the whole list rather than
                    // editing it in place.
                    getMyFriends();
                    break;

                case 7:
                    Log.e("yang", "通讯录添加了好友");
                    getMyFriends();
                    break;

                case 8:
                    Log.e("yang", "通讯录移除了好友");
                    getMyFriends();
                    break;
                case 105:
                    Log.e("yang", " 通讯录头像下载完成");
                    // The adapter is redrawn only if a list has already been shown.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            Log.e("yang", "you tell me why  haha");
        }
    }

    /**
     * Sticky events also reach a view registered after they were posted. They stay in the bus
     * until removed, and this handler does not remove them, so each new registration gets the
     * latest one again; an event this fragment already handled is skipped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stickEvent(EventBusPojo pojo) {
        if (pojo == lastStickyPojo) {
            return;
        }
        lastStickyPojo = pojo;
        if (pojo.cls.equals(ContactsActivity.class)) {
            Log.e("yang", "ContactsActivity stickEvent i dont know ");
            switch (pojo.cmd) {
                case 13:
                    Log.e("yang", " 其他设备上处理了好友申请");
                    if (adapter != null) {
                        adapter.showRedPoint(false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 14:
                    Log.e("yang", "ContactsActivity stickEvent i dont know  申请加好友");
                    // 申请加好友
                    ClientConnMessage.CommonMessage message = (ClientConnMessage.CommonMessage) pojo.obj;
                    // cmd 14 is an incoming friend request. The red point is shown, and when the
                    // push message is present it is reported as received through setMsgRead.
                    if (adapter != null) {
                        adapter.showRedPoint(true);
                        adapter.notifyDataSetChanged();
                    }
                    if (message != null) {
                        setMsgRead(message);
                    }
                    break;
                case 15:
                    Log.e("yang", "ContactsActivity stickEvent i dont know  回复好友申请");
                    // 回复好友申请
                    ClientConnMessage.CommonMessage reply = (ClientConnMessage.CommonMessage) pojo.obj;
                    // The reply content is JSON with result and msg. Only result accept shows a
                    // success prompt and reloads the list; any other result shows msg as a failure
                    // prompt; content that is not such JSON shows nothing.
                    try {
                        JSONObject json = new JSONObject(reply.getContent());
                        String result = json.getString("result");
                        String msg = json.getString("msg");
                        if ("accept".equals(result)) {
                            CommonUtil.getInstance().promptInfoTop(contactList, activity, msg, true, null);
                            shownFriends.clear();
                            getMyFriends();
                        } else {
                            CommonUtil.getInstance().promptInfoTop(contactList, activity, msg, false, null);
                        }
                    } catch (JSONException e) {

                    }

                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each recreated view registers once and
        // again receives the latest sticky event.
        EventBus.getDefault().unregister(this);
        OverallSituation.USER_DATA = "";
    }


    /**
     * Reports a pushed message as received: the user id, the push msgid and the Android OS type go
     * out as module 1, command 102.
     */
    protected void setMsgRead(ClientConnMessage.CommonMessage msgRead) {
        ClientConnIM.SetMessageReceivedRequest.Builder request = ClientConnIM.SetMessageReceivedRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setPushMsgid(msgRead.getMsgid());
        request.setOsType(ClientConnCommon.OS_TYPE.kOsTypeAndroid);

        byte[] data = request.build().toByteArray();
        CommonUtil.getInstance().writeLog("设置为已读数据 通讯录 " + " cmd_id :4 request: ClientConnIM.SetMessageReceivedRequest  userid:"
                + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        MarsWrapple.marsSend(1, 102, data, data.length, "setMessageReceived");
    }

}
