/*
 * Shows an editable verification message and sends an add-friend request to the user whose id came
 * in the launching intent. Sending builds an AddFriendRequest from the logged-in user's id,
 * friendId and the message, then passes its bytes to MarsWrapple.marsSend. The reply comes back
 * through EventBus to busEvent on the main thread, which keeps only events for this class with cmd
 * 6. It maps the result code to a prompt, and on success or "already friends" it notifies other
 * screens.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.MyCallbackSucess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人验证页面
 */

public class ContactVerificationFriendActivity extends ContactsBaseActivity {

    private EditText et_vrInfo ;
    /**
     * Set in initdata from the "userid" extra; it is 0 when the extra is missing.
     */
    private long friendId;
    /**
     * Counts success responses so that only the first one posts notifications and shows the
     * success prompt.
     */
    private int successCount=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.contact_verification_friend, this, "朋友验证");
    }

    @Override
    protected void initView(int layoutID, Activity activity, String title) {
        super.initView(layoutID, activity, title);
        TextView txt_send = (TextView) findViewById(R.id.txt_send);
        ImageView setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        setting_school_del.setOnClickListener(this);
        txt_send.setOnClickListener(this);
        et_vrInfo = (EditText) this.findViewById(R.id.et_vrInfo);
        // Prefills a greeting ending with the logged-in username and puts the cursor after it, so
        // typing appends.
        et_vrInfo.setText("你好，我是" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
        String str = et_vrInfo.getText().toString();
        et_vrInfo.setSelection(str.length());
        et_vrInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s.length() is the field's total length, not the number of characters inserted by
                // this single edit.
                if (s.length() == 15) {
                    hideSoftInput();
                    CommonUtil.getInstance().promptInfoLong(et_vrInfo, ContactVerificationFriendActivity.this, "您至多只能输入十五个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the views are wired, so friendId is set before any send tap.
        initdata();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_school_del:
                et_vrInfo.setText("");
                break;
            case R.id.txt_send:
                // Only an empty field blocks sending; text made only of spaces is non-empty and is
                // sent.
                if (!TextUtils.isEmpty(et_vrInfo.getText().toString())) {
                    addFriendEvent(et_vrInfo.getText().toString());
                } else {
                    Toast.makeText(this, "给一些验证信息吧", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void initdata() {
        super.initdata();
        friendId = getIntent().getLongExtra("userid", 0);
        Log.e("yang", "friendId:" + friendId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(this);
    }


    /**
     * 好友添加
     */
    public void addFriendEvent(String msg) {
        Log.e("yang", "addFrind...");
        ClientConnIM.AddFriendRequest.Builder addFriend = ClientConnIM.AddFriendRequest.newBuilder();
        addFriend.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        addFriend.setFriendid(friendId);
        addFriend.setMsg(msg);
        byte[] array = addFriend.build().toByteArray();
        // The returned code is only logged; the outcome arrives later as an EventBus event with
        // cmd 6, matching the second argument here.
        int ret = MarsWrapple.marsSend(1, 6, array, array.length, "addFrind");
        Log.e("yang", "addFrind end ,return: " + ret);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo event) {
        if (event.cls.equals(ContactVerificationFriendActivity.class)) {
            switch (event.cmd) {
                case 6:
                    // A failure with no payload means no response arrived, so a server-down prompt
                    // is shown instead of reading a result code.
                    if (event.obj == null && event.mType == EventBusPojo.type.failure) {
                        CommonUtil.getInstance().promptInfoLong(et_vrInfo, ContactVerificationFriendActivity.this, "哎呀，服务器歇菜了");
                        break;
                    } else {
                        ClientConnIM.AddFriendResponse infoResponse = (ClientConnIM.AddFriendResponse) event.obj;
                        // Result codes with no case here produce no prompt.
                        switch (infoResponse.getResultValue()) {
                            case 0:    //服务调用失败
                                CommonUtil.getInstance().promptInfoTop(et_vrInfo, ContactVerificationFriendActivity.this, "服务调用失败", false, null);
                                break;
                            case 1:   //kAddFriendStatusReturn    发出添加朋友好友请求 返回  1-成功加入好友
                                successCount++;
                                // A repeated success response raises the count to 2 and skips this
                                // block, so ContactsActivity and ContactFriendInfoActivity are
                                // notified once.
                                if (successCount <= 1) {
                                    Log.e("yang", "kCmdResultSuccess_VALUE 验证页面 添加好友成功");
                                    EventBus.getDefault().post(new EventBusPojo(ContactsActivity.class, 6, null, "addFriend"));
                                    EventBus.getDefault().post(new EventBusPojo(ContactFriendInfoActivity.class, -1, null, "addFriend"));
                                    CommonUtil.getInstance().promptInfoTop(et_vrInfo, ContactVerificationFriendActivity.this, "请求添加成功", true, new MyCallbackSucess(ContactVerificationFriendActivity.this));
                                }
                                break;
                            case 2:  //对方拒绝
                                CommonUtil.getInstance().promptInfoTop(et_vrInfo, ContactVerificationFriendActivity.this, "对方拒绝了你的请求", false, null);
                                break;
                            case 3:  //请求已发出，等待对方同意
                                CommonUtil.getInstance().promptInfoTop(et_vrInfo, ContactVerificationFriendActivity.this, "请求已发出，等待对方同意……", true, new MyCallbackSucess(ContactVerificationFriendActivity.this));
                                break;
                            case 4:   //服务调用错误
                                CommonUtil.getInstance().promptInfoTop(et_vrInfo, ContactVerificationFriendActivity.this, "服务调用错误", false, null);
                                break;
                            case 5:  //对方已经是你好友了
                                // Tells the info page the two users are friends, as on success,
                                // but does not post to ContactsActivity.
                                EventBus.getDefault().post(new EventBusPojo(ContactFriendInfoActivity.class, -1, null, "addFriend"));//通知信息页面已经添加好友
                                CommonUtil.getInstance().promptInfoTop(et_vrInfo, ContactVerificationFriendActivity.this, "对方已经是你好友了", false, null);
                                break;

                        }
                    }
                    break;
            }
        }
    }
}
