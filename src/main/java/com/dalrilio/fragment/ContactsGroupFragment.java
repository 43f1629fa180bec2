/*
 * Lists the user's group chats. onCreateView registers with EventBus, wires the search row and
 * sets up the RecyclerView. getMyGroups then sends a GetMyGroupsRequest through
 * MarsWrapple.marsSend with module 1 and cmd 17. The reply arrives as an EventBusPojo with cmd 17,
 * tagged with ContactChannelActivity. busEvent rebuilds the field list in a fixed order: type 11,
 * then type 12 by grade, then type 13 class groups of the user's own classes, then types 20 and
 * 21, then type 1. dataEvent puts a new adapter over that list, and tapping a group opens
 * ChatSingleMars.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactChannelActivity;
import com.dalrilio.contacts.ContactSearchResultActivity;
import com.dalrilio.contacts.adapter.ChannelRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *  通讯录群聊
 */
public class ContactsGroupFragment extends Fragment implements View.OnClickListener, OnItemClickListener {

    private LinearLayout ly_search;
    private RecyclerView recyclerview;
    /**
     * Replaced by a new adapter each time dataEvent runs.
     */
    private ChannelRecyAdapter clsAdapter;
    /**
     * Created once in initdata. dataEvent sets the same instance on the RecyclerView again.
     */
    private LinearLayoutManager linearLayoutManager;

    private FragmentActivity activity;
    /**
     * Holds the ordered rows after each reply. onItemClick indexes into it, so its positions must
     * match the adapter that dataEvent builds over it.
     */
    private List<Object> list = new ArrayList<>();

    /**
     * With this constructor activity is set at once. The no-argument form leaves activity null
     * until onCreateView falls back to getActivity.
     */
    @SuppressLint("ValidFragment")
    public ContactsGroupFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ValidFragment")
    public ContactsGroupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration has no guard. It pairs with the unregister in onDestroyView, which
        // keeps each view lifetime down to one registration, since EventBus throws on a second
        // one.
        EventBus.getDefault().register(this);
        if (activity == null) {
            activity = getActivity();
        }
        View layout = inflater.inflate(R.layout.contact_channel, container, false);
        ly_search = (LinearLayout) layout.findViewById(R.id.ly_search);
        recyclerview = (RecyclerView) layout.findViewById(R.id.recyclerview);
        ly_search.setOnClickListener(this);

        initdata();
        return layout;
    }

    protected void initdata() {
        // A vertical LinearLayoutManager gives a single scrolling column.
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider is added once per view. dataEvent swaps only the adapter, so no second
        // divider is added.
        recyclerview.addItemDecoration(new SimpleDividerDecoration(activity, true));
        // The first adapter shows an empty list of its own until a reply reaches dataEvent.
        List<Object> list = new ArrayList<>();
        clsAdapter = new ChannelRecyAdapter(list, activity, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(clsAdapter);
        // The request goes out only after an adapter is attached, so the RecyclerView has one
        // before any reply arrives.
        getMyGroups();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_search:
                Intent search = new Intent(activity, ContactSearchResultActivity.class);
                startActivity(search);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type) {
        // The list holds Objects, and only GroupInfo rows open a chat.
        if (list.get(position) instanceof ClientConnIM.GroupInfo) {
            Intent intent = new Intent(activity, ChatSingleMars.class);
            ClientConnIM.GroupInfo groupInfo = (ClientConnIM.GroupInfo) list.get(position);
            String groupName = groupInfo.getName();
            // For type 12 groups the title is built from targetid instead of the group name:
            // gradeYearChange gives a grade, gradeChange gives its label, and the "教师群" suffix is
            // appended.
            if (groupInfo.getGroupTypeValue() == 12) {
                groupName = CommonUtil.getInstance().gradeChange(CommonUtil.getInstance().gradeYearChange(groupInfo.getTargetid())) + "教师群";
            }
            Log.e("yang", "groupInfo.getGroupTypeValue():" + groupInfo.getGroupTypeValue() + " groupName:" + groupName);
            // The group's id is passed under the "userid" key, with type 2.
            intent.putExtra("type", 2);
            intent.putExtra("userid", groupInfo.getId());
            intent.putExtra("groupName", groupName);
            startActivity(intent);
        }
    }

    protected void getMyGroups() {
        Log.e("yang", "getMyGroups...");
        // The request carries only the logged-in user's id.
        ClientConnIM.GetMyGroupsRequest.Builder request = ClientConnIM.GetMyGroupsRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] data = request.build().toByteArray();
        CommonUtil.getInstance().writeLog("获取群聊列表 moudle_id:1 cmd_id :17 request: ClientConnIM.GetMyGroupsRequest  userid:" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        // The return value of marsSend is only logged. The group list arrives later as an EventBus
        // event with cmd 17.
        int value = MarsWrapple.marsSend(1, 17, data, data.length, "getMyGroups");
        Log.e("yang", "getMyGroups end ,return: " + value);
    }


    //消息监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // Events whose cls is anything other than ContactChannelActivity are ignored here.
        if (pojo.cls.equals(ContactChannelActivity.class)) {
            Log.e("yang", "ContactChannelActivity dont know ");
            switch (pojo.cmd) {
                case 17:
                    // Failure is reported only when obj is null and the type is failure. Otherwise
                    // obj is cast to GetMyGroupsResponse.
                    if (pojo.obj == null && pojo.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(ly_search, activity, "哎呀，服务器歇菜了");
                    } else {
                        // The list is cleared first, so a repeated reply rebuilds it and does not
                        // append duplicates.
                        list.clear();//清空集合
                        List<ClientConnIM.GroupInfo> frees = new ArrayList<>();
                        List<ClientConnIM.GroupInfo> Cooperatives = new ArrayList<>();
                        List<ClientConnIM.GroupInfo> GradeTeachers = new ArrayList<>();
                        List<ClientConnIM.GroupInfo> SchoolClass = new ArrayList<>();
                        ClientConnIM.GetMyGroupsResponse groupsResponse = (ClientConnIM.GetMyGroupsResponse) pojo.obj;
                        int count = groupsResponse.getListCount();
                        Log.e("yang", "groupsResponse getListCount : " + groupsResponse.getListCount());
                        // Maps a class group's targetid to "grade:classNo". The teacher sort below
                        // reads its order from these entries.
                        Map<Long, String> gradeClassMap = new HashMap<Long, String>();
                        for (int i = 0; i < count; i++) {

                            long unitid = groupsResponse.getList(i).getUnitid();
                            long targetid = groupsResponse.getList(i).getTargetid();

                            Log.e("yang", "you tell me why" + "groupName:" + groupsResponse.getList(i).getName() + " targetid:" + targetid);
                            // Group type values other than 1, 11, 12, 13, 20 and 21 are dropped.
                            switch (groupsResponse.getList(i).getGroupTypeValue()) {
                                //自由圈
                                case 1:
                                    frees.add(groupsResponse.getList(i));
                                   break;
                                //讨论组群组
                                case 11:
                                    // Each type 11 group goes to the front as it arrives, so they
                                    // end up in reverse order. If A arrives before B, list is [B,
                                    // A], and later buckets are appended after them.
                                    list.add(0, groupsResponse.getList(i));
                                    break;
                                //教师圈子
                                case 12:
                                    // Insertion by grade in ascending order. If the existing
                                    // grades are [3, 5], grade 4 goes to index 1, giving [3, 4,
                                    // 5]. Because the test is strictly less-than, an equal grade
                                    // lands after the ones already there.
                                    int currentGrade = CommonUtil.getInstance().gradeYearChange(targetid);
                                    if (GradeTeachers.isEmpty()) {
                                        GradeTeachers.add(groupsResponse.getList(i));
                                    } else {
                                        boolean flag = false;
                                        for (int q = 0; q < GradeTeachers.size(); q++) {
                                            int indexGrade = CommonUtil.getInstance().gradeYearChange(GradeTeachers.get(q).getTargetid());
                                            //按年级从小到大插入
                                            if (currentGrade < indexGrade) {
                                                GradeTeachers.add(q, groupsResponse.getList(i));
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag) {
                                            GradeTeachers.add(groupsResponse.getList(i));
                                        }
                                    }

                                    break;
                                //校园圈子
                                case 13:

                                    // A teacher keeps a type 13 group only when its targetid
                                    // matches one of the classes in teachSchoolInfoResponse.
                                    if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                        List<ClientConnSchool.TeachInfo> infos = MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList();
                                        for (int j = 0; j < infos.size(); j++) {
                                            if (targetid == infos.get(j).getClassid()) {
                                                SchoolClass.add(groupsResponse.getList(i));
                                                //如果是班级群，记录其班级信息
                                                String gradeAndClassNo = infos.get(j).getGrade() + ":" + infos.get(j).getClassNo();
                                                Log.e("yang", "targetid:" + targetid + " gradeAndClassNo:" + gradeAndClassNo);
                                                gradeClassMap.put(targetid, gradeAndClassNo);
                                            }
                                        }
                                    } else {
                                        // A student keeps only the group whose targetid is their
                                        // own class id.
                                        if (targetid == MarsControl.getSingleton().studySchoolInfoResponse.getClassid()) {
                                            SchoolClass.add(groupsResponse.getList(i));
                                            //如果是班级群，记录其班级信息
                                            String gradeAndClassNo = MarsControl.getSingleton().studySchoolInfoResponse.getGrade() + ":" + MarsControl.getSingleton().studySchoolInfoResponse.getClassNo();
                                            Log.e("yang", "targetid:" + targetid + " gradeAndClassNo:" + gradeAndClassNo);
                                            gradeClassMap.put(targetid, gradeAndClassNo);

                                        }
                                    }

                                    break;
                                //协作组
                                case 20:
                                case 21:
                                    Cooperatives.add(groupsResponse.getList(i));
                                    break;
                            }
                        }
                        Log.e("yang", "SchoolClass : " + SchoolClass.size() + "GradeTeachers : " + GradeTeachers.size() + "Cooperatives : " + Cooperatives.size());

                        // The buckets are joined in this order after the type 11 groups. Any
                        // exception in this block is swallowed and skips dataEvent, so no new
                        // adapter is set.
                        try {
                            //圈子整合
                            if (!GradeTeachers.isEmpty())
                                list.addAll(GradeTeachers);
                            //校园圈子 （班级群）

                            if (!SchoolClass.isEmpty()) {
                                if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                                    // A bubble sort over class groups for teachers only, by grade
                                    // and then by class number. For example, "3:2" before "2:5"
                                    // swaps because 3 > 2, and "2:5" before "2:1" swaps because 5
                                    // > 1. For students, SchoolClass keeps the order in which
                                    // groups arrived.
                                    for (int a = 0; a < SchoolClass.size() - 1; a++) {
                                        for (int s = 0; s < SchoolClass.size() - a - 1; s++) {
                                            // Entries enter SchoolClass and gradeClassMap
                                            // together, so every class group here has a map entry.
                                            if (!TextUtils.isEmpty(gradeClassMap.get(SchoolClass.get(s).getTargetid()))) {
                                                //当前班级的年级和班级编号
                                                String currentGradeAndClassno[] = gradeClassMap.get(SchoolClass.get(s).getTargetid()).split(":");
                                                //当前年级
                                                int currentGrade = Integer.parseInt(currentGradeAndClassno[0]);
                                                //当前班级编号
                                                int currentClassNo = Integer.parseInt(currentGradeAndClassno[1]);
                                                //后一个班级的年级和班级编号
                                                String nextGradeAndClassno[] = gradeClassMap.get(SchoolClass.get(s + 1).getTargetid()).split(":");
                                                //后一个年级
                                                int nextGrade = Integer.parseInt(nextGradeAndClassno[0]);
                                                //后一个班级编号
                                                int nextClassNo = Integer.parseInt(nextGradeAndClassno[1]);
                                                //当前年级大于后一个年级
                                                if (currentGrade > nextGrade) {
                                                    swapPosition(SchoolClass, s);
                                                } else if (currentGrade == nextGrade && currentClassNo > nextClassNo) {
                                                    swapPosition(SchoolClass, s);
                                                }
                                            }
                                        }
                                    }
                                }
                                list.addAll(SchoolClass);
                            }
                            //协作组
                            if (!Cooperatives.isEmpty())
                                list.addAll(Cooperatives);
                            //自由圈
                            if (!frees.isEmpty())
                                list.addAll(frees);
                            dataEvent();
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Swaps the groups at s and s + 1. The one that moves to s + 1 is rebuilt from only its id,
     * targetid, group type and name, so none of its other fields are carried over.
     */
    private void swapPosition(List<ClientConnIM.GroupInfo> schoolClass, int s) {
        ClientConnIM.GroupInfo.Builder temp = ClientConnIM.GroupInfo.newBuilder();
        long id = schoolClass.get(s).getId();
        int groupTypeValue = schoolClass.get(s).getGroupTypeValue();
        long tid = schoolClass.get(s).getTargetid();
        String name = schoolClass.get(s).getName();
        temp.setId(id);
        temp.setTargetid(tid);
        temp.setGroupTypeValue(groupTypeValue);
        temp.setName(name);
        //交换位置
        schoolClass.set(s, schoolClass.get(s + 1));
        schoolClass.set(s + 1, temp.build());
    }


    /**
     * Each reply gets a fresh adapter over the field list, and the layout manager is attached
     * again alongside it.
     */
    private void dataEvent() {
        clsAdapter = new ChannelRecyAdapter(list, activity, this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(clsAdapter);

    }
}
