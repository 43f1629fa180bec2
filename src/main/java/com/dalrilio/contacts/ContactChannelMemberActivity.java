/*
 * Shows the members of one chat group in a three-column grid and lets the user open a member's
 * profile or a member-removal screen. On creation it reads the group id from the launching intent
 * and finds that group's class, school and admin data in the shared MarsControl group list. It
 * then sends two requests through MarsWrapple, one for the group members (18) and one for class
 * info (13). Replies and membership-change notices are handled in busEvent, on the main thread,
 * when an EventBusPojo addressed to this class arrives. Leaving the screen opens the group chat
 * and finishes this activity.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.adapter.ChannelMemberRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactChannelMemberActivity extends ContactsBaseActivity implements OnItemClickListener {

    private RecyclerView recyclerview;
    private GridLayoutManager gridLayoutManager;
    private ChannelMemberRecyAdapter adapter;
    /**
     * Shared by reference with the adapter, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the grid. It holds UserInfo entries, plus possibly a plain
     * Object at index 0 that onItemClick treats as the removal entry.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Read from the intent extra, defaulting to 0 when the extra is absent.
     */
    private long groupId;
    /**
     * classid, schoolid, superAdm and adminUsers are filled only by parseClassId, and keep their
     * defaults when no group in the shared list matches groupId.
     */
    private long classid;
    private long schoolid;
    /**
     * Set from the first class info in the cmd 13 reply and forwarded to the removal screen.
     */
    private long headTeacherId;
    private long assistTeacherId;
    private long superAdm;
    private String adminUsers;
    private TextView main_header_name;
    private boolean isSchoolgroup;
    private boolean isGradegroup;
    /**
     * Only ever set to true, and it stops the removal placeholder from being added to the list.
     */
    private boolean isCooperative;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.contact_channel, this, "群成员");
    }

    @Override
    protected void initView(int layoutid, Activity activity, String title) {
        super.initView(layoutid, activity, title);
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText(title);
        LinearLayout ly_search = (LinearLayout) findViewById(R.id.ly_search);
        ly_search.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
         // Top padding of 20 pixels, added on top of the item decoration's offsets.
         recyclerview.setPadding(0,20,0,0);
        initdata();
    }

    @Override
    protected void initdata() {

        // A global marker that stays set while this screen exists, and onDestroy clears it back to
        // an empty string.
        OverallSituation.USER_DATA = "ContactChannelMemberActivity_face";
        groupId = getIntent().getLongExtra("groupId", 0);
        // Order matters: the member request needs only groupId, but the class info request sends
        // classid, which parseClassId must set first or 0 is sent.
        getMyGroupMembers();
        parseClassId();
        getSchoolClassInfoRequest();
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerview.addItemDecoration(new SpaceItemDecoration(10));
        adapter = new ChannelMemberRecyAdapter(list, this, this);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);
    }

    private void parseClassId() {

        log("groupId:" + groupId);
        // Linear scan of the shared group list. If several entries share the id, the last match
        // wins.
        for (int i = 0; i < MarsControl.getSingleton().groupInfoList.size(); i++) {
            log("getTargetDescribe :" + MarsControl.getSingleton().groupInfoList.get(i).getTargetDescribe() + " groupId :" + MarsControl.getSingleton().groupInfoList.get(i).getId());
            if (groupId == MarsControl.getSingleton().groupInfoList.get(i).getId()) {
                // Group type values 20, 21, 11 and 12 mark the group as cooperative.
                if (MarsControl.getSingleton().groupInfoList.get(i).getGroupTypeValue() == 20 || MarsControl.getSingleton().groupInfoList.get(i).getGroupTypeValue() == 21 ||
                        MarsControl.getSingleton().groupInfoList.get(i).getGroupTypeValue() == 11 || MarsControl.getSingleton().groupInfoList.get(i).getGroupTypeValue() == 12) {
                    isCooperative = true;
                }
                superAdm = MarsControl.getSingleton().groupInfoList.get(i).getSuperAdmin();
                classid = MarsControl.getSingleton().groupInfoList.get(i).getTargetid();
                schoolid = MarsControl.getSingleton().groupInfoList.get(i).getUnitid();
                adminUsers = MarsControl.getSingleton().groupInfoList.get(i).getAdminUsers();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the header back button is handled, and other clicks do nothing.
        switch (v.getId()) {
            case R.id.main_header_back:
                goBack();
                break;
        }
    }

    /**
     * Returns to the group chat rather than to whatever screen opened this one. The group name is
     * passed as username, an empty face, the group id as userid and type 2. finish() removes this
     * screen from the back stack.
     */
    private void goBack() {
        Intent intent = new Intent(this, ChatSingleMars.class);
        Bundle bundle = new Bundle();
        String classname = CommonUtil.getInstance().getGroupNameById(groupId);
        bundle.putString("username", classname);
        bundle.putString("sayface", "");
        bundle.putLong("userid", groupId);
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
        // Cleared after the base teardown, so the global marker no longer points at this screen.
        OverallSituation.USER_DATA = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returnValue = false;

        // 4 is KeyEvent.KEYCODE_BACK, so the back key goes through goBack instead of the default
        // finish. For that key the method returns false; all other keys go to the base class.
        if (keyCode == 4) {
            goBack();

        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void onItemClick(View view, int position, int type) {

        // A UserInfo entry opens that member's profile, and any other element, which is the index
        // 0 placeholder, opens the removal screen.
        if (list.get(position) instanceof ClientConnCommon.UserInfo) {

            ClientConnCommon.UserInfo userInfo = (ClientConnCommon.UserInfo) list.get(position);
            Intent info = new Intent(this, ContactFriendInfoActivity.class);
            // The user id is narrowed to int before being put as the extra.
            info.putExtra("userid", (int) userInfo.getUserid());
            info.putExtra("schoolid", schoolid);
            info.putExtra("isFriend", false);
            info.putExtra("isChannelMember", true);
            info.putExtra("isFromChannelMember", true);
            startActivity(info);
        } else {

            Intent remove = new Intent(this, ContactChannelMemberRemoveActivity.class);
            List<ClientConnCommon.UserInfo> userInfos = new ArrayList<>();
            // Starting at 1 skips the placeholder and casts every later element to UserInfo. For
            // example, a placeholder plus 5 members gives a list size of 6 and 5 entries copied.
            for (int i = 1; i < list.size(); i++) {
                ClientConnCommon.UserInfo userInfo = (ClientConnCommon.UserInfo) list.get(i);
                userInfos.add(userInfo);
            }

            remove.putExtra("superAdm", superAdm);
            remove.putExtra("adminUsers", adminUsers);
            remove.putExtra("classId", classid);
            remove.putExtra("headTeacherId", headTeacherId);
            startActivity(remove);
            // The member list goes to the removal screen through a sticky EventBus post rather
            // than intent extras. Because the post is sticky, it reaches that screen even though
            // the post happens after startActivity.
            EventBus.getDefault().postSticky(new EventBusPojo(ContactChannelMemberRemoveActivity.class, -1, userInfos, "del"));
        }
    }

    //    获取群成员
    protected void getMyGroupMembers() {
        // Sends the logged-in user id and groupId as a serialized protobuf request. The 18 here is
        // the same cmd that busEvent treats as a GetGroupMembersResponse. The returned status is
        // only logged.
        Log.e("yang", "getMyGroups...");
        ClientConnIM.GetGroupMembersRequest.Builder builder = ClientConnIM.GetGroupMembersRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setGroupid(groupId);
        byte[] bytes = builder.build().toByteArray();
        int status = MarsWrapple.marsSend(1, 18, bytes, bytes.length, "getMyGroups");
        Log.e("yang", "getMyGroups end ,return: " + status);
    }

    //    获取班级信息
    protected void getSchoolClassInfoRequest() {

        Log.e("yang", "getSchoolClassInfoRequest...");
        // Asks for the single class classid. The reply is handled as cmd 13 in busEvent.
        ClientConnSchool.GetSchoolClassInfoRequest.Builder builder2 = ClientConnSchool.GetSchoolClassInfoRequest.newBuilder();
        builder2.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder2.addClassid(classid);
        byte[] bytes2 = builder2.build().toByteArray();
        int status2 = MarsWrapple.marsSend(2, 13, bytes2, bytes2.length, "ContactChannelMemberActivivy");
        Log.e("yang", "getSchoolClassInfoRequest end ,return: " + status2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {

        // Events posted for other classes are ignored.
        if (pojo.cls.equals(ContactChannelMemberActivity.class)) {

            Log.e("yang", "ContactChannelMemberActivity dont know ");
            switch (pojo.cmd) {

                case 18:

                    // A failure with no payload shows a toast and leaves the current list
                    // untouched.
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(recyclerview, this, "哎呀，服务器歇菜了");
                        return;
                    }
                    ClientConnIM.GetGroupMembersResponse groupsResponse = (ClientConnIM.GetGroupMembersResponse) pojo.obj;
                    int listCount = groupsResponse.getListCount();
                    for (int i = 0; i < listCount; i++) {

                        Log.e("yang", "groupsResponse getCustomFace : " + groupsResponse.getList(i).getCustomFace() + " getDefaultFace:" + groupsResponse.getList(i).getDefaultFace() + " userid:" + groupsResponse.getList(i).getUserid());
                    }
                    // An empty reply changes neither the title nor the list, so the previous
                    // members stay visible.
                    if (groupsResponse.getListCount() > 0) {
                        // The count is taken from the reply before any placeholder is inserted.
                        // For example, 5 members gives a title count of 5 while the list holds 6
                        // items.
                        main_header_name.setText("群成员（" + listCount + ")");
                        list.clear();
                        list.addAll(groupsResponse.getListList());
                        if (!isCooperative) {

                            // The placeholder goes in only for a logged-in teacher or researcher,
                            // and only in a group that is not cooperative. It always takes grid
                            // position 0.
                            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsResearcher() || MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {

                                list.add(0, new Object());
                            }
                        }
                        dataEvent();
                    }
                    break;
                case 13:

                    // No failure check is made here, but a null payload or an empty class list
                    // leaves headTeacherId and assistTeacherId unchanged.
                    ClientConnSchool.GetSchoolClassInfoResponse response = (ClientConnSchool.GetSchoolClassInfoResponse) pojo.obj;
                    if (response != null && response.getClassInfoCount() > 0) {

                        headTeacherId = response.getClassInfo(0).getHeadTeacher();
                        assistTeacherId = response.getClassInfo(0).getAssistTeacher();
                        log("headTeacherId:" + headTeacherId + " assistTeacherId:" + assistTeacherId + " superAdm:" + superAdm);

                    }

                    break;
                // 105 only redraws the grid. 8, 24 and 25 ask for the members again, and that
                // reply arrives as cmd 18 and rebuilds the list.
                case 105:

                    dataEvent();
                    break;
                case 8:

                    log("群员移除成功，刷新成员");
                    getMyGroupMembers();
                    break;
                case 24:

                    log("群员增加，刷新成员");
                    getMyGroupMembers();
                    break;
                case 25:

                    log("群员减少，刷新成员");
                    getMyGroupMembers();
                    break;
            }
        }
    }

    private void dataEvent() {

        adapter.notifyDataSetChanged();
    }

    /**
     * Grid spacing for the member tiles, using a pixel gap given by the caller (10 in initdata).
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;


        public SpaceItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets a left and bottom offset of space and no top or right offset.
            // spanCount 3 matches the GridLayoutManager column count.
            outRect.left = space;
            outRect.bottom = space;

            int spanCount = 3;
            int p = parent.getChildLayoutPosition(view);
            if (p % spanCount == 0) {
            }
        }
    }
}
