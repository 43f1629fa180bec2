/*
 * Shows one user's profile card and the actions on it. The user id and flags come from the
 * launching Intent, and the local contacts list decides whether the chat and delete buttons
 * appear. For the logged-in user, the fields are filled at once from the local login info. For
 * anyone else, a base-info request is sent and its cmd 3 reply fills the fields in busEvent. A
 * nonzero school id also sends a school request, answered as cmd 11. Delete goes through a prompt
 * dialog, onItemClick with type 2, then removeFriendRequest, whose cmd 8 reply is handled in
 * busEvent.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.MyCallbackSucess;
import com.renlelin.util.OverallSituation;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFriendInfoActivity extends ContactsBaseActivity implements
        OnItemClickListener {
    // 布局
    private TextView btn_del, btn_send;
    private ImageView iv_face_msg;
    private TextView txt_name_msg, txt_content_msg;
    private TextView txt_value_school, txt_value_identity, txt_value_area, txt_value_motto;
    TextView txt_key_space;


    private RecyclerView recyclerview;

    // 数据
    private boolean isFriend,isChannelMember;
    private long schoolid;
    /**
     * Null until the own profile is loaded in initdata or a cmd 3 reply arrives; onClick ignores
     * the space, send and add taps while it is null.
     */
    private ClientConnCommon.UserInfo userInfo;
    /**
     * Id of the profile being shown, taken from the "userid" extra (0 when missing);
     * removeFriendRequest and getUserbaseInfo send this value, not userInfo's.
     */
    private int userid;
    private boolean isFromChannelMember;

    /**
     * Both space prefixes are replaced in initdata by web API templates with "[userid]" removed;
     * the user id is appended on click, so a prefix P and user 42 give P42.
     */
    private String  mySpaceUrl ="http://app.example/_client_embed/mobile/pzone/index.php?userid=";
    private String otherSpace ="http://app.example/index.php/Mobiles/Userzone/personzone/userid/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView ends by calling initdata, so all lookups and requests start from onCreate.
        initView(R.layout.contact_friend_info, this, "详细资料");
    }

    /**
     * 控件和事件的初始化
     */
    @Override
    protected void initView(int layoutId, Activity activity, String title) {
        super.initView(layoutId, activity, title);

        // 头像、姓名、签名
        iv_face_msg = (ImageView) findViewById(R.id.iv_face_msg);
        txt_name_msg = (TextView) findViewById(R.id.txt_name_msg);
        txt_content_msg = (TextView) findViewById(R.id.txt_content_msg);

        // 添加好友
        TextView btn_add = (TextView) findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        // 删除，发送
        btn_del = (TextView) findViewById(R.id.btn_del);
        btn_send = (TextView) findViewById(R.id.btn_send);

        // 班级,地区,个人说
        txt_value_school = (TextView) findViewById(R.id.txt_value_school);
        txt_value_identity = (TextView) findViewById(R.id.txt_value_identity);
        txt_value_area = (TextView) findViewById(R.id.txt_value_area);
        txt_value_motto = (TextView) findViewById(R.id.txt_value_motto);

        //空间
        txt_key_space=(TextView) findViewById(R.id.txt_key_space);

        // These default texts stay on screen when no reply overwrites them, for example the area
        // when cityId is 0.
        txt_value_school.setText("日照市外国语中学");
        txt_value_area.setText("山东省 日照市");
        txt_value_identity.setText("");
        txt_value_motto.setText("");

        iv_face_msg.setImageResource(R.drawable.cbx_default_girl);
        txt_name_msg.setText("");
        txt_content_msg.setText("");

        btn_send.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        findViewById(R.id.btn_addFriend).setOnClickListener(this);
        txt_key_space.setOnClickListener(this);
        // Must run after the findViewById calls above, since initdata writes straight into these
        // views.
        initdata();
    }

    /**
     * 初始化内部数据，通知控件数据更新
     */
    @Override
    protected void initdata() {
        super.initdata();
        userid= getIntent().getIntExtra("userid",0);
        if(userid== MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
            txt_key_space.setText("我的空间");
        }
        schoolid= getIntent().getLongExtra("schoolid",0);
        isFriend = getIntent().getBooleanExtra("isFriend", false);
         isChannelMember=getIntent().getBooleanExtra("isChannelMember",false);
        boolean isFromGroupChat = getIntent().getBooleanExtra("isFromGroupChat",false);
        isFromChannelMember = getIntent().getBooleanExtra("isFromChannelMember",false);


        // A user found in the local contacts list counts as a friend even when the "isFriend"
        // extra is false; getUserId is narrowed to int before comparing.
        for(int i=0;i<MarsControl.getSingleton().contacts.size();i++){
            if(userid==(int) MarsControl.getSingleton().contacts.get(i).getUserId()){
                isFriend =true;
            }
        }

        mySpaceUrl = ClientConnImp.getSingleton().NetQueryWebApi("mobile","me_person_zone");
        mySpaceUrl = mySpaceUrl.replace("[userid]","");
        otherSpace = ClientConnImp.getSingleton().NetQueryWebApi("mobile","personzone");
        otherSpace = otherSpace.replace("[userid]","");
        // Friends get chat and delete; non-friends get chat only as channel members and never
        // delete. The own-profile branch below then hides both again.
        if (isFriend) {
            btn_send.setVisibility(View.VISIBLE);
            btn_del.setVisibility(View.VISIBLE);

        } else {
            if (isChannelMember){
                btn_send.setVisibility(View.VISIBLE);
            }

            btn_del.setVisibility(View.GONE);
        }
        // Own profile: no network call, both buttons hidden, and btn_addFriend is only made
        // visible in the else branch.
        if (userid == (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {


            userInfo = MarsControl.getSingleton().LoginRenlelin.getUserinfo();

            btn_del.setVisibility(View.GONE);
            btn_send.setVisibility(View.GONE);

                txt_name_msg.setText(userInfo.getUsername());
            txt_content_msg.setText("" + userInfo.getUserid());
                txt_value_motto.setText("" + userInfo.getMood());

                if (userInfo.getIsTeacher()){
                    txt_value_identity.setText("老师");
                }else {
                    txt_value_identity.setText("学生");
                }

            int cityId = userInfo.getCityid();
                if (cityId != 0){
                String cityName = OverallSituation.baseActivity_2.getCityNameByCityId(String.valueOf(cityId),2);
                    txt_value_area.setText(cityName);

                }
                txt_value_school.setText("" + userInfo.getUnitname());
                FileUtils.getInstance().getFace(userInfo.getCustomFace(), userInfo.getDefaultFace(),iv_face_msg,"face");
        }else {
            if (!isFriend) {
                findViewById(R.id.btn_addFriend).setVisibility(View.VISIBLE);
            }
            // The reply comes back as cmd 3 in busEvent and fills the same fields as the
            // own-profile branch.
            getUserbaseInfo();
        }

        // With a school id, the cmd 11 reply and the cmd 3 reply both write txt_value_school, so
        // whichever is handled last decides the text.
        if (schoolid !=0){
            getUserClassInfo();
        }

    }

    // ----------------NET-----------------------
    public void getUserbaseInfo() {
        Log.e("yang", "getUserbaseInfo...");
        // The request carries the logged-in user's id plus a query list holding only this
        // profile's id, so the reply list is read at index 0. The marsSend return value is only
        // logged.
        ClientConnIM.GetUserBaseInfoRequest.Builder request = ClientConnIM.GetUserBaseInfoRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.addQueryUserids(userid);// userid
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 3, data, data.length,
                "getUserbaseInfo");
        Log.e("yang", "getUserbaseInfo end ,return: " + value);
    }
    // userApi 11 getSchoolInfo 获取用户所在班级信息
    public void getUserClassInfo() {
        ClientConnSchool.GetSchoolInfoRequest.Builder request = ClientConnSchool.GetSchoolInfoRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setSchoolid(schoolid);
        byte[] data = request.build().toByteArray();
        // Command 11 here matches case 11 in busEvent.
        int value = MarsWrapple.marsSend(2, 11, data, data.length, "contactFriendInfo");
        log("getSomeSchoolInfo end ,return: " + value);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }

    /**
     * When opened from a group chat, this reopens ChatSingleMars for that group (type 2, group id
     * passed as "userid", group name looked up by id) before finishing. Otherwise it only
     * finishes.
     */
    private void goBack() {
        if (getIntent().getBooleanExtra("isFromGroupChat", false)){
            long groupId = getIntent().getLongExtra("groupId", 0);
            Log.e("yang","groupId:"+groupId);
            Intent _intent=new Intent(this, ChatSingleMars.class);
            Bundle bundle=new Bundle();
            String classname = CommonUtil.getInstance().getGroupNameById(groupId);
            bundle.putString("username",classname);
            bundle.putString("sayface","");
            bundle.putLong("userid",groupId);
            bundle.putInt("type",2);
            _intent.putExtras(bundle);
            startActivity(_intent);
            finish();
        }else {
            finish();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through goBack so the group-chat return path is kept; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBack();

                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }

    }


    @Override
    public void onClick(View v) {
        // This check runs before the switch, so while the network is unavailable no click acts,
        // including the header back button.
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, "当前网络较弱，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        // btn_del and the back button pass this guard because neither of them reads userInfo.
        if (userInfo == null && (v.getId() == R.id.txt_key_space || v.getId() == R.id.btn_send
                || v.getId() == R.id.btn_addFriend)) {
            return;
        }
        switch (v.getId()){
            case R.id.main_header_back:
                goBack();
                break;
            case R.id.txt_key_space:
                Intent intent = new Intent(this, InterspaceActivity.class);
                intent.putExtra("sign",21);
                // The logged-in user's own space uses the "me" prefix; any other user uses the
                // other-user prefix.
                if (userInfo.getUserid() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
                    intent.putExtra("spaceUrl",mySpaceUrl+userInfo.getUserid());
                }else {
                    Log.e("yang","spaceUrl:"+otherSpace+userInfo.getUserid());
                    intent.putExtra("spaceUrl",otherSpace+userInfo.getUserid());

                }
                startActivity(intent);

                break;
            case R.id.btn_send:
                Intent intent_noFriend = new Intent(this, ChatSingleMars.class);
                intent_noFriend.putExtra("username", userInfo.getUsername());
                intent_noFriend.putExtra("userid", userInfo.getUserid());
                intent_noFriend.putExtra("type", 1);
                // Uses the custom face when it is non-empty, otherwise the default face number as
                // text; custom "" with default 3 gives "3".
                intent_noFriend.putExtra("sayface",TextUtils.isEmpty(userInfo.getCustomFace())?
                        (userInfo.getDefaultFace()+""):(userInfo.getCustomFace()));
                startActivity(intent_noFriend);
                break;
            case R.id.btn_addFriend:
                Intent verificationFriendActivity = new Intent(this,
                        ContactVerificationFriendActivity.class);
                verificationFriendActivity.putExtra("userid", userInfo.getUserid());
                startActivity(verificationFriendActivity);
                break;

            case R.id.btn_del:
                // This activity is passed as the dialog's listener; onItemClick treats type 2 as
                // the confirmed removal.
                BoutiquePromptDialog boutiquePrompt7 = new BoutiquePromptDialog(ContactFriendInfoActivity.this,R.style.dialog,7,"","",this);
                boutiquePrompt7.setCanceledOnTouchOutside(true);
                boutiquePrompt7.show();
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position, int type) {
        switch (type){
            case 2://确认删除好友
                removeFriendRequest();
                break;
            default:
                break;
        }
    }

    // 订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo event) {
        // Events addressed to other classes are ignored; cmd -1 closes the page.
        if (event.cls.equals(ContactFriendInfoActivity.class)) {
            switch (event.cmd) {
                case -1://关闭网络时
                    finish();
                    break;
                case 3:// kCmdGetBaseInfo
                    ClientConnIM.GetUserBaseInfoResponse marsresponse = (ClientConnIM.GetUserBaseInfoResponse) event.obj;
                    if (marsresponse == null) {
                        break;
                    }
                    // Only the first item is used, because getUserbaseInfo queried a single id.
                    userInfo = marsresponse.getList(0);
                    txt_name_msg.setText(userInfo.getUsername());
                    txt_content_msg.setText("" + userInfo.getUserid());
                    txt_value_motto.setText("" + userInfo.getMood());
                    int cityId = userInfo.getCityid();
                    log("cityId:"+cityId);
                    if (cityId != 0){
                        String cityName = OverallSituation.baseActivity_2.getCityNameByCityId(String.valueOf(cityId),2);
                        txt_value_area.setText(cityName);
                    }
                    txt_value_school.setText("" + userInfo.getUnitname());
                    txt_value_identity.setText(userInfo.getIsTeacher()?"老师":"学生");

                    FileUtils.getInstance().getFace(userInfo.getCustomFace(), userInfo.getDefaultFace(),iv_face_msg,"face");

                    Log.e("yang", "you tell me why  getCustomFace："
                            + marsresponse.getList(0).getCustomFace() + " getDefaultFace:"
                            + marsresponse.getList(0).getDefaultFace());
                    break;
                case 8:

                        // Result codes: 0 service call failed, 1 success, 2 business service
                        // error, 3 bad or invalid input; 0, 2 and 3 only show a prompt.
                        ClientConnIM.RemoveFriendResponse commonResponse = (ClientConnIM.RemoveFriendResponse) event.obj;

                        switch (commonResponse.getResultValue()) {
                            case 0:
                                CommonUtil.getInstance().promptInfoTop(btn_del,this,"服务调用失败—>移除好友失败",false,null);
                                break;
                            case 1:
                                // On success, the recent-activity page is told when it exists, a
                                // success prompt runs MyCallbackSucess with this activity, and
                                // ContactsActivity gets cmd 8 to refresh.
                                if (OverallSituation.recentlyActivity1!=null){
                                    OverallSituation.recentlyActivity1.removeFriendEvent(userid);
                                }

                                CommonUtil.getInstance().promptInfoTop(btn_del,this,"好友已移除",true,new MyCallbackSucess(this));

                                EventBus.getDefault().post(new EventBusPojo(ContactsActivity.class, 8, null, "kCmdRemoveFriend"));

                                break;
                            case 2:
                                CommonUtil.getInstance().promptInfoTop(btn_del,this,"业务服务出错—>移除好友失败",false,null);

                                break;
                            case 3:
                                CommonUtil.getInstance().promptInfoTop(btn_del,this,"传入数据格式错误或不合法—>移除好友失败",false,null);

                                break;
                            default:
                                break;
                        }


                    break;
                case 11:// kCmdGetSchoolInfo 11

                    ClientConnSchool.GetSchoolInfoResponse getSchoolInfoResponse = (ClientConnSchool.GetSchoolInfoResponse)event.obj;
                    // A null reply leaves the school text unchanged.
                    if (getSchoolInfoResponse!=null){

                        String schoolName = getSchoolInfoResponse.getSchoolInfo().getSchoolName();
                        txt_value_school.setText(schoolName);
                    }


                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Builds the request from the userid field, so it works before any cmd 3 reply has arrived;
     * the result comes back as cmd 8.
     */
    public void removeFriendRequest() {
        Log.e("yang", "removeFriend...");
        ClientConnIM.RemoveFriendRequest.Builder request = ClientConnIM.RemoveFriendRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setFriendid(userid);// userid
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 8, data, data.length, "removeFriend");
        Log.e("yang", "removeFriend end ,return: " + value);
    }
}
