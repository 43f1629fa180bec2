/*
 * Lets a logged-in user change their password. The three fields are screened as they are typed,
 * and the submit button is enabled only while all three hold text. A click that passes the length
 * and match checks sends a request through MarsWrapple with command 30. The reply comes back later
 * as an EventBus event, handled on the main thread in busEvent, which re-enables the button and
 * shows a top prompt for each result code. On success the prompt's dismiss callback stores the new
 * password, logs out and closes the screen.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordActivity extends BaseActivity {
    private EditText old_password;
    private EditText new_password;
    private EditText new_password2;
    private Button password_ok;
    private String old;
    /**
     * These hold the values read at the last click; MyCallback reads new_pass again after a
     * successful change, so it must still hold the password that was sent.
     */
    private String new_pass;
    private String new_pass2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);
        //判断是否进行程序回收
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            // Without a logged-in session the layout is never inflated, so no fields or button
            // exist; the EventBus registration above still stands and is undone in onDestroy.
            Control.getSingleton().programClear(this);
        } else {
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
            setContentView(R.layout.modify_password);

            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("修改密码");
            ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            old_password = (EditText) findViewById(R.id.old_password);
            new_password = (EditText) findViewById(R.id.new_password);
            new_password2 = (EditText) findViewById(R.id.new_password2);

            // Each of the three watchers passes the start of the changed range, and textwatcher
            // works out the inserted text from it and the caret; type 0 is the only mode used.
            old_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textwatcher(old_password, start,0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            new_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textwatcher(new_password, start,0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            new_password2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textwatcher(new_password2, start,0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //提交
            password_ok = (Button) findViewById(R.id.password_ok);
            password_ok.setSelected(true);
            // The button starts disabled, and textwatcher turns it on once all three fields have
            // text.
            password_ok.setEnabled(false);
            password_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    old = old_password.getText().toString();
                    new_pass = new_password.getText().toString();
                    new_pass2 = new_password2.getText().toString();
                    if (!old.equals("") && !new_pass.equals("") && !new_pass2.equals("")) {
                        // The length must be 6 to 20: a 5-character password fails the first test
                        // and a 21-character one fails the second.
                        if (new_pass.length() > 5 && new_pass.length() < 21) {
                            if (new_pass.equals(new_pass2)) {
                                // The button stays disabled while the request is pending, so
                                // repeated taps don't send more requests; the reply event or
                                // further typing in any field enables it again.
                                password_ok.setEnabled(false);
                                setPasswordRequest(old, new_pass);
                            } else {
                                CommonUtil.getInstance().hideSoftInput(ModifyPasswordActivity.this);
                                CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "两次新密码不一致!");
                            }
                        } else {
                            CommonUtil.getInstance().hideSoftInput(ModifyPasswordActivity.this);
                            CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "密码长度为6-20个字符!");
                        }
                    } else {
                        CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "密码不能为空!");
                    }
                }
            });
        }
    }

    /**
     * 判断输入是否合法
     *
     * @param text
     * @param start
     * @param type
     */
    private void textwatcher(EditText text, int start, int type) {
        String input;
        // The caret sits after the text just inserted, so start..index is the inserted chunk:
        // pasting "X" into "abc" at 1 gives "aXbc", start 1, caret 2, input "X". A deletion leaves
        // start equal to the caret, which gives an empty input and skips the check.
        int index = text.getSelectionStart();
        input = text.getText().toString().substring(start, index);
        if (!input.equals("")) {
            // Whitespace-only input is rejected, as is anything asciiJudge refuses for the given
            // type. The prompt is anchored to old_password whichever field is being edited.
            if (input.trim().length() == 0 || !CommonUtil.getInstance().asciiJudge(input, type)) {
                CommonUtil.getInstance().promptInfo(old_password, ModifyPasswordActivity.this, "禁止输入异常字符!");
                // Removes only the inserted text, keeping what came before and after it. The
                // caret is then placed where the insertion began.
                String full = text.getText().toString();
                // setText notifies this field's watcher again, which reruns the button-state check
                // below on the shortened text.
                text.setText(full.substring(0, start) + full.substring(index));
                Selection.setSelection(text.getText(), start);
            }
        }
        // This is recomputed on every change in any field, so clearing one field disables the
        // button again at half opacity.
        if (!old_password.getText().toString().equals("") && !new_password.getText().toString().equals("") && !new_password2.getText().toString().equals("")) {
            password_ok.setAlpha(1);
            password_ok.setEnabled(true);
        } else {
            password_ok.setAlpha((float) 0.5);
            password_ok.setEnabled(false);
        }
    }

    /**
     * EventBus delivers each EventBusPojo to every registered subscriber, so only events tagged
     * with this class are handled; command 30 is the same code that setPasswordRequest sends with.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        if (pojo.cls.equals(ModifyPasswordActivity.class)) {
            Log.e("yang", "ModifyPasswordActivity i dont know ");
            switch (pojo.cmd) {
                case 30:
                    password_ok.setEnabled(true);
                    // A failure with no payload shows the server-unavailable prompt and stops.
                    // Otherwise obj is cast to SetPasswordResponse, so another payload type would
                    // throw here.
                    if(pojo.obj == null && pojo.mType==EventBusPojo.type.failure){
                        CommonUtil.getInstance().promptInfoTop(old_password,this,"哎呀，服务器歇息了",false,null);
                        break;
                    }
                    ClientConnIM.SetPasswordResponse setPassword_response = (ClientConnIM.SetPasswordResponse) pojo.obj;
                    String msg = setPassword_response.getMsg();
                    int result = setPassword_response.getResultValue();
                    // Code 0 shows the server's own message, 1 starts the logout path through
                    // MyCallback, and 2 to 4 show fixed messages; any other code shows nothing.
                    switch (result){
                        case 0:
                            CommonUtil.getInstance().promptInfoTop(old_password,this,msg,false,null);
                            break;
                        case 1:
                            CommonUtil.getInstance().promptInfoTop(old_password, this,"修改成功,请重新登录!", true,new MyCallback());
                            break;
                        case 2:
                            CommonUtil.getInstance().promptInfoTop(old_password,this,"业务服务出错",false,null);
                            break;
                        case 3:
                            CommonUtil.getInstance().promptInfoTop(old_password,this,"传入数据格式错误或不合法",false,null);
                            break;
                        case 4:
                            CommonUtil.getInstance().promptInfoTop(old_password,this,"旧密码错误",false,null);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens before the session check in onCreate, so this unregisters whichever
        // branch was taken.
        EventBus.getDefault().unregister(this);
        Control.getSingleton().gc();
    }

    //发送修改密码请求
    private void setPasswordRequest(String oldPass, String newPass) {
        Log.i("yang", "setPasswordRequest...");
        ClientConnIM.SetPasswordRequest.Builder builder = ClientConnIM.SetPasswordRequest.newBuilder();
        // Needs LoginRenlelin set, which onCreate has checked before the button can exist.
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setOldPassword(oldPass);
        builder.setNewPassword(newPass);
        // The serialized protobuf goes to marsSend with its length. The returned int is only
        // logged, and the outcome arrives later through busEvent.
        byte[] bytes = builder.build().toByteArray();
        int result = MarsWrapple.marsSend(1, 30, bytes, bytes.length, "setPasswordRequest");
        Log.e("yang", "setPasswordRequest end ,return: " + result);
    }

    //修改成功，提示结束后退出登录
    private class MyCallback extends TSnackbar.Callback{
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Only dismiss events 0, 2 and 4 trigger the logout; any other dismiss event leaves
            // the screen open and the session intact.
            if (event == 0 || event == 2 || event == 4) {
                try {
                    // Clears notification 0, empties the recent list, stores the user id with the
                    // new password via addUser, sends logout and finishes. Any exception along the
                    // way is logged, and the screen stays open.
                    TopActivity.topActivity.notificationManager.cancel(0);
                    OverallSituation.recentlyActivity1.recentlyList.clear();
                    TopActivity.topActivity.adapter.addUser(String.valueOf(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()),
                            new_pass, 2);
                    MarsWrapple.getSingleton().sendLogoutCmd();

                    finish();
                } catch (Exception E) {
                    Log.e("yang", "提示后退出当前页面 ERROR: " + E.getLocalizedMessage());
                }
                }
        }
    }
}
