/*
 * Lets the user pick members of a class group and ask the server to remove them. A sticky bus
 * event with cmd -1 supplies the members, and busEvent orders them into SourceList. The search
 * results in searchList hold the same FriendModel objects, so a selection made in either view is
 * counted from SourceList. onItemClick type 3 toggles selection and type 2 splits the selected ids
 * into students and teachers for removeFriendRequest. The confirm button only opens a prompt
 * dialog. Server replies arrive as bus events 8 and 16 and are shown by resultShow.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.MyCallbackSucess;
import com.dalrilio.contacts.adapter.TestAdapter;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactChannelMemberRemoveActivity extends ContactsBaseActivity implements OnItemClickListener {

    private EditText setting_school_edit;
    private RelativeLayout main_header;
    private TextView txt_send;
    private RecyclerView recyclerview;
    private LinearLayoutManager linearLayoutManager;
    private TestAdapter removeAllAdapter;
    private RelativeLayout rl_search;
    private ImageView setting_school_del;
    private TextView search_search;
    private LinearLayout ly_search;
    /**
     * Number of selected entries in SourceList, recounted after every toggle; txt_send opens the
     * confirm dialog only when this is above zero.
     */
    private int chooseCount;
    private TextView txt_prompt;
    /**
     * Full member list in display order, filled by busEvent cmd -1 and shared by reference with
     * removeAllAdapter; searchList entries are the same objects.
     */
    private List<FriendModel> SourceList = new ArrayList<FriendModel>();
    /**
     * Subset of SourceList matching the last search, rebuilt on each search click and cleared
     * whenever search mode is entered.
     */
    private List<FriendModel> searchList = new ArrayList<FriendModel>();
    private TestAdapter removeSearchAdapter;
    /**
     * Assigned only from the launching intent in busEvent cmd -1, so it is 0 until then; compared
     * with the logged-in user's id to decide whether teachers may be selected.
     */
    private long headTeacherId;
    private long classId;
    private long superAdm;
    /**
     * Comma-separated user ids from the intent; teachers whose id appears here are collected as
     * admins in busEvent.
     */
    private String adminUsers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.contact_channel_member_remove, this, "移除成员");
    }


    @Override
    protected void initView(int layout, Activity activity, String title) {
        super.initView(layout, activity, title);
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        txt_send = (TextView) findViewById(R.id.txt_send);
        txt_send.setOnClickListener(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        ly_search = (LinearLayout) findViewById(R.id.ly_search);
        setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
        setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        search_search = (TextView) findViewById(R.id.search_search);
        txt_prompt = (TextView) findViewById(R.id.txt_prompt);
        ImageView search_break = (ImageView) findViewById(R.id.search_break);
        search_break.setOnClickListener(this);
        search_search.setOnClickListener(this);
        setting_school_del.setOnClickListener(this);
        ly_search.setOnClickListener(this);
        // Starts in full-list mode with the search bar hidden and ly_search visible; later methods
        // test ly_search's visibility to tell the two modes apart.
        rl_search.setVisibility(View.GONE);//搜索栏隐藏
        setting_school_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                if (s.toString().equals("")) {
                    setting_school_del.setVisibility(View.GONE);
                } else {
                    setting_school_del.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        CommonUtil.getInstance().banEditTextEntering(setting_school_edit);


        initdata();

    }

    @Override
    protected void initdata() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        removeAllAdapter = new TestAdapter(SourceList, this, this);
        // headTeacherId is set only in busEvent cmd -1, so this check sees 0 unless that event was
        // handled before initView ran.
        if (headTeacherId == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
            removeAllAdapter.setHeadTeacher(true);
        }
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(removeAllAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A hidden ly_search means search mode. Back then restores the full list and consumes
            // the key; in full-list mode back falls through to the default handling.
            if (ly_search.getVisibility() == View.GONE) {
                search_search.setVisibility(View.GONE);
                txt_send.setVisibility(View.VISIBLE);
                txt_prompt.setVisibility(View.VISIBLE);
                txt_send.setEnabled(true);
                rl_search.setVisibility(View.GONE);
                ly_search.setVisibility(View.VISIBLE);
                // A new adapter over SourceList is installed with the head-teacher flag checked
                // again; selections made during the search remain because they live on the shared
                // FriendModel objects.
                removeAllAdapter = new TestAdapter(SourceList, this, this);
                if (headTeacherId == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                    removeAllAdapter.setHeadTeacher(true);
                }
                recyclerview.setLayoutManager(linearLayoutManager);
                recyclerview.setAdapter(removeAllAdapter);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Same restore sequence as the back key in search mode.
            case R.id.search_break:
                search_search.setVisibility(View.GONE);
                txt_send.setVisibility(View.VISIBLE);
                txt_prompt.setVisibility(View.VISIBLE);
                txt_send.setEnabled(true);
                rl_search.setVisibility(View.GONE);
                ly_search.setVisibility(View.VISIBLE);
                removeAllAdapter = new TestAdapter(SourceList, this, this);
                if (headTeacherId == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                    removeAllAdapter.setHeadTeacher(true);
                }
                recyclerview.setLayoutManager(linearLayoutManager);
                recyclerview.setAdapter(removeAllAdapter);
                break;
            case R.id.setting_school_del:
                setting_school_edit.setText("");
                break;
            case R.id.search_search://搜索
                CommonUtil.getInstance().hideSoftInput(this);
                // Matching is a case-sensitive substring test of the trimmed query against each
                // member's name.
                String msg = setting_school_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    searchList.clear();
                    for (FriendModel search : SourceList) {
                        if (search.getName().contains(msg)) {

                            // The user goes to index 0 and a teacher goes to index 1 once the list
                            // is non-empty. Example: matches in order [student A, teacher T1, user
                            // S, teacher T2] give [A], [A, T1], [S, A, T1], then [S, T2, A, T1].
                            if (search.getUserid() == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                                //如果是自己,加到第一位
                                searchList.add(0, search);
                            } else if (search.getIdentity() == 2 && searchList.size() > 0) {
                                //是老师且列表不为空，放到第二位
                                searchList.add(1, search);
                            } else {
                                searchList.add(search);
                            }
                        }
                    }
                    // An empty result still installs the empty adapter below, so the list goes
                    // blank and a prompt is shown.
                    if (searchList.isEmpty()) {
                        CommonUtil.getInstance().promptInfo(search_search, this, "什么也没有找到");
                    }
                } else {
                    // A blank query clears the results and shakes the search bar instead of
                    // searching.
                    searchList.clear();
                    Animation animated = AnimationUtils.loadAnimation(this, R.anim.game_shake);
                    rl_search.startAnimation(animated);
                }
                // Runs after both branches, so the list always shows searchList after a search
                // click.
                removeSearchAdapter = new TestAdapter(searchList, this, this);
                recyclerview.setLayoutManager(linearLayoutManager);
                recyclerview.setAdapter(removeSearchAdapter);
                break;
            // Entering search mode hides and disables the confirm button and shows an empty result
            // list until a search is run.
            case R.id.ly_search:
                ly_search.setVisibility(View.GONE);
                txt_send.setVisibility(View.GONE);
                txt_prompt.setVisibility(View.GONE);
                txt_send.setEnabled(false);
                rl_search.setVisibility(View.VISIBLE);
                search_search.setVisibility(View.VISIBLE);
                searchList.clear();
                removeSearchAdapter = new TestAdapter(searchList, this, this);
                recyclerview.setLayoutManager(linearLayoutManager);
                recyclerview.setAdapter(removeSearchAdapter);
                break;

            case R.id.txt_send:
                // The removal itself is built in onItemClick type 2, not here.
                if (chooseCount > 0) {
                    BoutiquePromptDialog dlg = new BoutiquePromptDialog(this, R.style.dialog, 8, "", "", this);
                    dlg.setCanceledOnTouchOutside(true);
                    dlg.show();
                } else {
                    CommonUtil.getInstance().promptInfo(txt_send, this, "请选中群成员");
                }
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, int adapterType) {
        switch (adapterType) {
            case 2://确认移除选中的成员
                // Stays disabled until a removal response (cmd 8 or 16) re-enables it in busEvent.
                txt_send.setEnabled(false);
                List<Long> studentList = new ArrayList<Long>();
                List<Long> teacherList = new ArrayList<Long>();
                // Scans SourceList rather than searchList, so selections from either view are
                // included. Identity 2 marks teachers (see addFriendInfoBean), and every other
                // member goes to the student list.
                for (int i = 0; i < SourceList.size(); i++) {
                    if (SourceList.get(i).isSelected()) {
                        if (SourceList.get(i).getIdentity() == 2) {
                            teacherList.add((long) SourceList.get(i).getUserid());
                        } else {
                            studentList.add((long) SourceList.get(i).getUserid());
                        }

                    }

                }
                removeFriendRequest(studentList, teacherList);
                break;
            case 3://切换成员的选中状态
                // position indexes SourceList in full-list mode (ly_search visible) and searchList
                // in search mode.
                if (ly_search.getVisibility() == View.VISIBLE) {
                    log("position:" + position);
                    FriendModel member = SourceList.get(position);

                    // A user who is not the head teacher may toggle only members who are neither
                    // themselves nor teachers. The head teacher may toggle anyone but themselves.
                    if (headTeacherId != MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                        if (member.getUserid() != (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() && member.getIdentity() != 2) {
                            if (member.isSelected()) {
                                member.setSelected(false);
                            } else {
                                member.setSelected(true);
                            }
                            removeAllAdapter.notifyDataSetChanged();//变更后，刷新adapter

                        }

                    } else {
                        if (member.getUserid() != (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                            if (member.isSelected()) {
                                member.setSelected(false);
                            } else {
                                member.setSelected(true);
                            }
                            removeAllAdapter.notifyDataSetChanged();//变更后，刷新adapter

                        }

                    }
                }else{
                    log("position:" + position);
                    FriendModel searchMember = searchList.get(position);

                    // In search mode the user and all teachers are never toggleable, even for the
                    // head teacher.
                    if (searchMember.getUserid() != (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() && searchMember.getIdentity() != 2) {
                        if (searchMember.isSelected()) {
                            searchMember.setSelected(false);
                        } else {
                            searchMember.setSelected(true);
                        }
                        removeSearchAdapter.notifyDataSetChanged();//变更后，刷新adapter
                    }
                }
                // Recounted from SourceList rather than adjusted by one; this stays correct
                // because search entries are the same objects.
                chooseCount = 0;
                for (int i = 0; i < SourceList.size(); i++) {
                    if (SourceList.get(i).isSelected()) {
                        chooseCount++;
                    }
                }
                // For example, three selected members give the label 确定（3）.
                txt_send.setText("确定（" + chooseCount + "）");
                break;
            default:
                break;
        }
    }

    /**
     * Sticky, so an event posted before this subscriber registers is still delivered when it
     * registers; it runs on the main thread, and events for other classes are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo dataPojo) {
        if (dataPojo.cls.equals(ContactChannelMemberRemoveActivity.class)) {
            Log.e("trace", "ContactChannelMemberRemoveActivity dont know  superAdm:" + superAdm + " headTeacherId:" + headTeacherId);

            switch (dataPojo.cmd) {
                case -1:
                    // The intent extras are read here rather than in onCreate; a missing long
                    // extra becomes 0.
                    classId = this.getIntent().getLongExtra("classId", 0);
                    headTeacherId = this.getIntent().getLongExtra("headTeacherId", 0);
                    superAdm = this.getIntent().getLongExtra("superAdm", 0);
                    this.adminUsers = this.getIntent().getStringExtra("adminUsers");
                    List<ClientConnCommon.UserInfo> membersResponse = dataPojo.list;
                    Log.e("trace", "membersResponse.size:" + membersResponse.size());
                    // Stays empty when adminUsers is null or empty, so no teacher counts as an
                    // admin.
                    String[] admUsers = new String[]{};
                    if (!TextUtils.isEmpty(this.adminUsers)) {
                        admUsers = this.adminUsers.split(",");
                    }

                    List<FriendModel> adminUsers = new ArrayList<>();

                    // First pass: skips the head teacher and the user. Other teachers are inserted
                    // at the front, ending up in reverse arrival order ahead of the students, who
                    // are appended. Teachers listed in admUsers go to the separate adminUsers list
                    // instead.
                    for (int i = 0; i < membersResponse.size(); i++) {
                        ClientConnCommon.UserInfo userInfo = membersResponse.get(i);
                        FriendModel friendInfoBean = new FriendModel();
                        addFriendInfoBean(userInfo, friendInfoBean);

                        //先添加除班主任和自己以外的成员,管理员单独收集
                        if (membersResponse.get(i).getUserid() != headTeacherId && membersResponse.get(i).getUserid() != MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                            if (membersResponse.get(i).getIsTeacher()) {
                                //如果是老师,查询是否是管理员,如果是管理员管理员组,否则是老师
                                boolean isAdmin = false;
                                for(int q=0;q<admUsers.length;q++){
                                    // Each entry is parsed with Long.parseLong, so a non-numeric
                                    // entry throws NumberFormatException.
                                    if(Long.parseLong(admUsers[q]) == membersResponse.get(i).getUserid()){
                                        adminUsers.add(friendInfoBean);
                                        isAdmin = true;
                                    }
                                }

                                if(!isAdmin){
                                    SourceList.add(0, friendInfoBean);
                                }
                           } else {
                                //学生
                                SourceList.add(friendInfoBean);
                            }
                        }
                    }


                    Log.e("trace", "adminUsers.size:" + adminUsers.size() + " headTeacherId:" + headTeacherId);
                    //再添加班主任与自己

                    for (int w = 0; w < membersResponse.size(); w++) {
                        // Second pass places the head teacher and the user. In whatever order they
                        // arrive, when both are present the head teacher ends at index 0 and the
                        // user at 1; a user arriving first goes to 0 and is pushed to 1 by the
                        // head teacher.
                        FriendModel friendInfoBean1 = new FriendModel();
                        addFriendInfoBean(membersResponse.get(w), friendInfoBean1);

                        if (membersResponse.get(w).getUserid() == headTeacherId) {
                            //如果是班主任,加到最前面
                            SourceList.add(0, friendInfoBean1);

                        } else if (membersResponse.get(w).getUserid() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                            //如果是自己,需要判断自己是不是在班主任的下面,如果是。加到第二个
                            if (SourceList.isEmpty() || SourceList.get(0).getUserid() != headTeacherId) {
                                SourceList.add(0,friendInfoBean1);
                            }else{
                                SourceList.add(1,friendInfoBean1);

                            }
                        }
                    }

                    // Admins go right after the head teacher when one heads the list, otherwise at
                    // the very front. Example: response [student A, teacher T, head H, user S,
                    // admin M] gives [T, A], then [H, S, T, A], then [H, M, S, T, A], so admins
                    // also precede the user.
                    if(!SourceList.isEmpty() && headTeacherId == SourceList.get(0).getUserid()){
                        //管理员放在班主任后面
                        if(!adminUsers.isEmpty()){
                            SourceList.addAll(1,adminUsers);
                        }
                    }else{

                        //管理员放在最前面
                        if(!adminUsers.isEmpty()){
                            SourceList.addAll(0,adminUsers);
                        }

                    }

                    break;
                // Reply to the student removal sent with command 8 in removeFriendRequest; the
                // confirm button is re-enabled before the result is shown.
                case 8:
                    txt_send.setEnabled(true);
                    ClientConnSchool.RemoveStudentFromSchoolClassResponse removeStudentFromSchoolClassResponse = (ClientConnSchool.RemoveStudentFromSchoolClassResponse) dataPojo.obj;

                    resultShow(removeStudentFromSchoolClassResponse.getResultValue());
                    break;
                // Reply to the teacher removal sent with command 16 in removeFriendRequest.
                case 16:
                    txt_send.setEnabled(true);
                    ClientConnSchool.RemoveTeacherFromSchoolClassResponse removeTeacherFromSchoolClassResponse = (ClientConnSchool.RemoveTeacherFromSchoolClassResponse) dataPojo.obj;

                    resultShow(removeTeacherFromSchoolClassResponse.getResultValue());

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Copies name, face and id into the model and narrows the long id to int. Identity is 2 for
     * teachers and 1 for everyone else, the value that selection and removal test.
     */
    private void addFriendInfoBean(ClientConnCommon.UserInfo userInfo, FriendModel model) {

        model.setName(userInfo.getUsername());
        model.setFace(userInfo.getCustomFace());
        model.setUserid((int) userInfo.getUserid());
        model.setIdentity((userInfo.getIsTeacher() ? 2 : 1));

    }

    /**
     * Prompts for result values 0 to 3 and shows nothing for any other value. Only value 1 passes
     * a MyCallbackSucess and notifies ContactChannelMemberActivity, with command 8 whether
     * students or teachers were removed.
     */
    private void resultShow(int resultValue) {
        switch (resultValue) {
            case 0:
                CommonUtil.getInstance().promptInfoTop(ly_search, this, "服务调用失败—>移除群成员失败", false, null);
                break;
            case 1:
                CommonUtil.getInstance().promptInfoTop(ly_search, this, "群员移除成功", true, new MyCallbackSucess(this));
                EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberActivity.class, 8, null, "kCmdRemoveStudentFromSchoolClass"));
                break;
            case 2:
                CommonUtil.getInstance().promptInfoTop(ly_search, this, "业务服务出错—>移除群成员失败", false, null);
                break;
            case 3:
                CommonUtil.getInstance().promptInfoTop(ly_search, this, "传入数据格式错误或不合法—>移除群成员失败", false, null);
                break;
        }
    }

    /**
     * Sends up to two requests, each only when its list is non-empty: students under command 8 and
     * teachers under command 16, both with the user id, class id and school id. Each reply comes
     * back separately through busEvent and gets its own result prompt.
     */
    public void removeFriendRequest(List<Long> studentList, List<Long> teacherList) {
        Log.e("trace", "RemoveStudentFromSchoolClassRequest...");
        if (!studentList.isEmpty()) {
            ClientConnSchool.RemoveStudentFromSchoolClassRequest.Builder request = ClientConnSchool.RemoveStudentFromSchoolClassRequest.newBuilder();
            request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            request.setClassid(classId);
            request.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
            request.addAllStudentidList(studentList);

            byte[] data = request.build().toByteArray();
            // The return value of marsSend is only logged.
            int value = MarsWrapple.marsSend(2, 8, data, data.length, "RemoveGroupMemberRequest");
            Log.e("trace", "RemoveStudentFromSchoolClassRequest end ,return: " + value);
        }
        if (!teacherList.isEmpty()) {
            Log.e("trace", "RemoveStudentFromSchoolClassRequest...");
            ClientConnSchool.RemoveTeacherFromSchoolClassRequest.Builder request = ClientConnSchool.RemoveTeacherFromSchoolClassRequest.newBuilder();
            request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            request.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
            request.setClassid(classId);
            request.addAllTeacherids(teacherList);
            byte[] data = request.build().toByteArray();
            int value = MarsWrapple.marsSend(2, 16, data, data.length, "RemoveTeacherFromSchoolClass");
            Log.e("trace", "RemoveStudentFromSchoolClassRequest end ,return: " + value);
        }

    }

}
