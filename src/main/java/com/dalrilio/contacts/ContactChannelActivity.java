/*
 * Shows either the user's chat groups or an add-friend entry screen, chosen by the "isChannel"
 * intent extra. In group mode, onCreate builds the list with an empty adapter and sends a
 * get-my-groups request. busEvent's case 17 then takes the reply, puts each group into a bucket by
 * type, orders the buckets and fills the shared list field. dataEvent shows that list through a
 * new adapter. onItemClick reads the same list to open a chat, and onClick opens the matching
 * search screen for either mode.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.contacts.adapter.ChannelRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to the adapter as the item-click listener and to the search row as its click
 * listener, so row taps reach onItemClick and search taps reach onClick.
 */
public class ContactChannelActivity extends ContactsBaseActivity implements OnItemClickListener {
    private RelativeLayout main_header;

    private LinearLayout ly_search;

    private RecyclerView recyclerview;
    private ChannelRecyAdapter clsAdapter;
    private LinearLayoutManager linearLayoutManager;
    private boolean isChannel;//	标记是群聊还是加好友


    /**
     * Ordered rows for the group screen: announcement groups first, then grade teacher groups,
     * class groups, cooperative groups and plain groups. busEvent fills it, dataEvent hands it to
     * the adapter, and onItemClick indexes it by position.
     */
    private List<Object> list = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields false, so the screen opens in add-friend mode unless the caller
        // asks for groups.
        isChannel = intent.getBooleanExtra("isChannel", false);
        if (isChannel) {
            initView(R.layout.contact_channel, this, "群组");
            // Only group mode sets up the RecyclerView and sends the request; in add-friend mode
            // recyclerview stays null and list stays empty.
            initdata();
        } else {
            initView(R.layout.contact_channel, this, "添加好友");
            // Add-friend mode only changes the search box hint to nickname/account/phone number.
            LinearLayout search = (LinearLayout) findViewById(R.id.search);
            LinearLayout ll = (LinearLayout) search.findViewById(R.id.search);
            TextView txt = (TextView) ll.findViewById(R.id.txt_search);
            txt.setText("昵称/账号/手机号");
        }


    }

    @Override
    protected void initView(int layout, Activity activity, String titleName) {
        super.initView(layout, activity, titleName);
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header.setVisibility(View.VISIBLE);
        ly_search = (LinearLayout) findViewById(R.id.ly_search);
        // Taps on the search row go to this activity's onClick.
        ly_search.setOnClickListener(this);
    }


    @Override
    protected void initdata() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addItemDecoration(new SimpleDividerDecoration(this, true));
        List<Object> clsList = new ArrayList<>();
        // The list starts empty; the request's reply replaces this adapter in dataEvent.
        clsAdapter = new ChannelRecyAdapter(clsList, this, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(clsAdapter);
        //  发消息，获取我参与的所有群
        getMyGroups();
    }

    /**
     * Builds a protobuf request holding the logged-in user's id, serializes it and sends it,
     * logging the request text first. The send result is only logged; busEvent's case 17 handles
     * the reply.
     */
    protected void getMyGroups() {
        Log.e("yang", "getMyGroups...");
        ClientConnIM.GetMyGroupsRequest.Builder request = ClientConnIM.GetMyGroupsRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] data = request.build().toByteArray();

        String str = "获取群聊列表 moudle_id:1 cmd_id :17 request: ClientConnIM.GetMyGroupsRequest  userid:" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
        CommonUtil.getInstance().writeLog(str);

        // 模块1，命令17：获取我的群列表
        int ret = MarsWrapple.marsSend(1, 17, data, data.length, "getMyGroups");
        Log.e("yang", "getMyGroups end ,return: " + ret);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo busPojo) {
        // Only events addressed to this activity class are handled, and only command 17.
        if (busPojo.cls.equals(ContactChannelActivity.class)) {
            Log.e("yang", "ContactChannelActivity dont know ");
            switch (busPojo.cmd) {
                case 17: // 拉取我加入的群
                    // A failure with no payload shows a long server-error prompt anchored on the
                    // search row. Any other event is treated as carrying a GetMyGroupsResponse.
                    if (busPojo.obj == null && busPojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(ly_search, ContactChannelActivity.this, "哎呀，服务器歇菜了");
                    } else {
                        //	接收到群列表，通过群类型进行分组
                        list.clear();
                        List<ClientConnIM.GroupInfo> frees = new ArrayList<>();//	普通群
                        List<ClientConnIM.GroupInfo> Cooperatives = new ArrayList<>();//	合作群
                        List<ClientConnIM.GroupInfo> GradeTeachers = new ArrayList<>();//	年级群(其实是教师群)
                        List<ClientConnIM.GroupInfo> SchoolClass = new ArrayList<>(); //班级群（学生和教师都是）
                        ClientConnIM.GetMyGroupsResponse rsp = (ClientConnIM.GetMyGroupsResponse) busPojo.obj;
                        int listCnt = rsp.getListCount();
                        Log.e("yang", "groupsResponse getListCount : " + rsp.getListCount());
                        long targetid;
                        Map<Long, String> gradeClassMap = new HashMap<>();
                        for (int k = 0; k < listCnt; k++) {
                            rsp.getList(k).getUnitid();
                            targetid = rsp.getList(k).getTargetid();
                            Log.e("yang", "you tell me why groupName:" + rsp.getList(k).getName() + " targetid:" + targetid);
                            switch (rsp.getList(k).getGroupTypeValue()) {
                                case 1://	普通群
                                    frees.add(rsp.getList(k));
                                    break;
                                case 11://	校园公告群
                                    // Each announcement group is inserted at index 0, so these end
                                    // up ahead of every other row and in reverse of their reply
                                    // order.
                                    list.add(0, rsp.getList(k));
                                    break;
                                case 12://	年级老师教研组
                                    // Insertion keeps this bucket sorted by the converted grade.
                                    // The new group goes before the first entry with a larger
                                    // value, otherwise at the end. With existing values [3, 5], a
                                    // new 4 is inserted at index 1 giving [3, 4, 5]; a new 5 goes
                                    // after the existing 5, so ties keep reply order.
                                    int newGrade = CommonUtil.getInstance().gradeYearChange(targetid);
                                    if (GradeTeachers.isEmpty()) {
                                        GradeTeachers.add(rsp.getList(k));
                                    } else {
                                        boolean isAddSueecss = false;
                                        for (int l = 0; l < GradeTeachers.size(); l++) {
                                            int oldYearGrade = CommonUtil.getInstance().gradeYearChange(GradeTeachers.get(l).getTargetid());
                                            if (newGrade < oldYearGrade) {
                                                GradeTeachers.add(l, rsp.getList(k));
                                                isAddSueecss = true;
                                                break;
                                            }
                                        }
                                        if (!isAddSueecss) {
                                            GradeTeachers.add(rsp.getList(k));
                                        }

                                    }
                                    break;
                                case 13://	班级群
                                    // Teachers keep a class group only when its target id matches
                                    // a class they teach, and record that class as "grade:classNo"
                                    // for sorting. Class groups that match none are dropped.
                                    if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                        List<ClientConnSchool.TeachInfo> teachInfos = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
                                        for (int m = 0; m < teachInfos.size(); m++) {
                                            if (targetid == teachInfos.get(m).getClassid()) {
                                                SchoolClass.add(rsp.getList(k));
                                                String gradeAndClassNo = teachInfos.get(m).getGrade() + ":" + teachInfos.get(m).getClassNo();
                                                log("targetid:" + targetid + " gradeAndClassNo:" + gradeAndClassNo);
                                                gradeClassMap.put(targetid, gradeAndClassNo);
                                            }
                                        }
                                    } else {
                                        // Students keep only the class group whose target id
                                        // equals their own class id.
                                        if (targetid == MarsControl.getSingleton().studySchoolInfoResponse.getClassid()) {
                                            SchoolClass.add(rsp.getList(k));
                                            String gradeAndClassNo = MarsControl.getSingleton().studySchoolInfoResponse.getGrade() + ":" + MarsControl.getSingleton().studySchoolInfoResponse.getClassNo();
                                            log("targetid:" + targetid + " gradeAndClassNo:" + gradeAndClassNo);
                                            gradeClassMap.put(targetid, gradeAndClassNo);
                                        }
                                    }
                                    break;
                                // Both cooperative types share one bucket.
                                case 20: //合作群
                                case 21://	合作教师群
                                    Cooperatives.add(rsp.getList(k));
                                    break;
                                // Groups of any other type are left out of the list.
                                default:
                                    break;
                            }

                        }
                        Log.e("yang", "SchoolClass : " + SchoolClass.size() + "GradeTeachers : " + GradeTeachers.size() + "Cooperatives : " + Cooperatives.size());

                        // Any exception while ordering is logged and dataEvent is skipped, so the
                        // adapter is not replaced for this reply.
                        try {
                            if (!GradeTeachers.isEmpty()) {    //	年级群(其实是教师群)
                                list.addAll(GradeTeachers);
                            }
                            if (!SchoolClass.isEmpty()) {
                                //根据年级班级进行升序排序（从小到大）
                                if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                    // Bubble sort by grade, then class number, ascending. Only
                                    // teachers' class groups are sorted. With "2:3" at s and "2:1"
                                    // at s+1, the grades are equal and 3 > 1, so the pair is
                                    // swapped. Pairs whose first entry has no map value are left
                                    // in place.
                                    for (int i = 0; i < SchoolClass.size() - 1; i++) {
                                        for (int s = 0; s < SchoolClass.size() - i - 1; s++) {
                                            log("gradeClassMap.get(SchoolClass.get(s).getTargetid()):" + gradeClassMap.get(SchoolClass.get(s).getTargetid()));
                                            if (!TextUtils.isEmpty(gradeClassMap.get(SchoolClass.get(s).getTargetid()))) {
                                                String[] splits = gradeClassMap.get(SchoolClass.get(s).getTargetid()).split(":");
                                                int oldGrade = Integer.parseInt(splits[0]);
                                                int oldClassNo = Integer.parseInt(splits[1]);

                                                String[] splits2 = gradeClassMap.get(SchoolClass.get(s + 1).getTargetid()).split(":");
                                                int newGrade = Integer.parseInt(splits2[0]);
                                                int newClassNo = Integer.parseInt(splits2[1]);
                                                // 交换值,根据年级班级进行从小到大排序
                                                if (oldGrade > newGrade)// 交换值
                                                    swapPosition(SchoolClass, s);
                                                else if (oldGrade == newGrade && oldClassNo > newClassNo)
                                                    swapPosition(SchoolClass, s);
                                            }
                                        }
                                    }
                                }

                                // Students have at most one matching class group, so their bucket
                                // is added unsorted.
                                list.addAll(SchoolClass);
                            }
                            if (!Cooperatives.isEmpty()) {  //	合作群
                                list.addAll(Cooperatives);
                            }
                            if (!frees.isEmpty()) {    //	普通群
                                list.addAll(frees);
                            }

                            // Shows the rebuilt rows.
                            dataEvent();
                        } catch (Exception e) {
                            log("群出错 ：" + e.getLocalizedMessage());
                        }
                    }
                    break;
            }
        }


    }

    /**
     * Swaps the entries at s and s + 1. The entry moved to s + 1 is a new GroupInfo built only
     * from its id, target id, type value and name.
     */
    private void swapPosition(List<ClientConnIM.GroupInfo> list, int s) {
        ClientConnIM.GroupInfo.Builder builder = ClientConnIM.GroupInfo.newBuilder();
        long id = list.get(s).getId();
        int type = list.get(s).getGroupTypeValue();
        long targetid = list.get(s).getTargetid();
        String groupName = list.get(s).getName();

        builder.setId(id);
        builder.setTargetid(targetid);
        builder.setGroupTypeValue(type);
        builder.setName(groupName);

        // The first step puts the later entry at s, and the second puts the rebuilt copy at s + 1.
        list.set(s, list.get(s + 1));
        list.set(s + 1, builder.build());

    }

    /**
     * Wraps the list field itself in a new adapter, so onItemClick's positions index the same list
     * the adapter was given.
     */
    private void dataEvent() {
        clsAdapter = new ChannelRecyAdapter(list, this, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(clsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search row opens the group search screen in group mode and the add-friend screen
        // otherwise; other views get only the base handling.
        switch (v.getId()) {
            case R.id.ly_search:
                if (isChannel) {
                    Intent channelSystem = new Intent(this, ContactSearchChannelActivity.class);
                    startActivity(channelSystem);
                } else {
                    Intent addFriendIntent = new Intent(this, ContactAddFriendActivity.class);
                    startActivity(addFriendIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        // Only GroupInfo rows open a chat; other row objects are ignored.
        if (list.get(position) instanceof ClientConnIM.GroupInfo) {
            Intent intent = new Intent(this, ChatSingleMars.class);
            ClientConnIM.GroupInfo groupUser = (ClientConnIM.GroupInfo) list.get(position);
            String groupName = groupUser.getName();
            // 年级教师群显示为“X年级教师群”
            if (groupUser.getGroupTypeValue() == 12) {
                int grade = CommonUtil.getInstance().gradeYearChange(groupUser.getTargetid());
                groupName = CommonUtil.getInstance().gradeChange(grade) + "教师群";
            }
            log("groupInfo.getGroupTypeValue():" + groupUser.getGroupTypeValue() + " groupName:" + groupName);
            // The chat screen gets type 2, the group's id under "userid" and the display name.
            intent.putExtra("type", 2);
            intent.putExtra("userid", groupUser.getId());
            intent.putExtra("groupName", groupName);
            startActivity(intent);
        }
    }
}
