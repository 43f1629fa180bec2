/*
 * Lets the user set a new password after phone verification; onCreate reads phoneNumber and
 * check_code from the starting Intent. Text watchers filter each keystroke and recompute whether
 * the submit button may be used. The button is enabled, and btn_cover hidden, only while both
 * trimmed entries are at least 6 characters, and editing the first field clears the confirmation.
 * On submit the entries are compared and NetModifyPassword's boolean result goes to
 * modifyPassword. That method shows a top snackbar whose dismissal callback closes this screen and
 * the phone verification screens. Refused input shows rl_prompt, which mhandler hides again after
 * a delay.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 *  ****使用忘记密码接口****
 *重新设置密码
 */

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_rigister, btn_cover;
    private EditText et_code, et_code_confirm;
    private String phoneNumber;
    private String check_code;
    /**
     * Set in onCreate and cleared in onDestroy, so other screens can test it for null before using
     * it.
     */
    public static ResetPasswordActivity resetPasswordActivity;
    /**
     * 第一次输入密码
     */
    private String newPassword;
    /**
     * 第二次输入密码
     */
    private String newPasswordConfirm;

    private String password;
    private String token;
    private RelativeLayout rl_prompt;

    /**
     * 隐藏非法字符提示
     */
    private Handler mhandler = new Handler() {

        // Only message 1, posted by the delayed runnable from showPrompt, is handled: it hides
        // rl_prompt if it is still visible.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (rl_prompt.getVisibility() == View.VISIBLE) {
                        rl_prompt.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetPasswordActivity = this;
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_password);
        //设置状态栏颜色
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
        initView();
        // setListener must follow initView, since the watchers it adds use the fields initView
        // looks up.
        setListener();

    }

    /**
     * 找回密码页面的初始化操作
     */
    private void initView() {
        //头部布局
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        //头部返回键
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        //头部返回键右侧字体
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("找回密码");
        btn_rigister = (Button) findViewById(R.id.btn_rigister);
        et_code = (EditText) findViewById(R.id.et_code);
        et_code_confirm = (EditText) findViewById(R.id.et_code_confirm);
        rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        ImageView txt_del_2 = (ImageView) findViewById(R.id.txt_del_2);
        btn_cover = (Button) findViewById(R.id.btn_cover);
        btn_cover.setVisibility(View.VISIBLE);
        // The submit button starts disabled with btn_cover shown over it; condition() changes both
        // together once the input is long enough.
        btn_rigister.setEnabled(false);
        //监听事件
        btn_rigister.setOnClickListener(this);
        main_header_back.setOnClickListener(this);
        txt_del_2.setOnClickListener(this);
        //页面间的数据传输
        Intent intent = getIntent();
        // phoneNumber is later sent to NetModifyPassword; if the Intent lacks that extra,
        // getStringExtra leaves it null.
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phoneNumber");
            check_code = intent.getStringExtra("check_code");
        }
    }

    /**
     * 设置相关参数
     */
    private void setListener() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textwatcher(et_code, start,0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the first password, including removal of refused input, empties
                // the confirmation; that fires the confirmation's watcher, which calls condition()
                // again.
                et_code_confirm.setText("");
                condition();
            }
        });
        et_code_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textwatcher(et_code_confirm, start,0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                condition();
            }
        });
    }
    /**
     * 监听非法字符
     */
    private void textwatcher(EditText text, int start, int i) {
        // Same rule as on the register screen. Whitespace-only input, or input that asciiJudge
        // refuses, is removed, keeping the text around it, and the prompt is shown.
        int index = text.getSelectionStart();
        // With "ac" typed and the cursor between a and c, a typed space gives start 1 and cursor
        // 2, so indexString is " ". Being blank, it is removed: the field returns to "ac" with the
        // cursor at 1.
        String indexString = text.getText().toString().substring(start, index);
        if (!indexString.equals("")) {
            boolean bool = indexString.trim().length() != 0
                    && CommonUtil.getInstance().asciiJudge(indexString,i);
            if (!bool) {
                // rl_prompt is shown here, and showPrompt schedules it to be hidden again.
                rl_prompt.setVisibility(View.VISIBLE);
                showPrompt();
                String full = text.getText().toString();
                text.setText(full.substring(0, start) + full.substring(index));
                Selection.setSelection(text.getText(), start);
            }
        }

    }

    /**
     *  页面置空
     */
    @Override
    protected void onDestroy() {
        // Clearing the static reference and the contextList entry lets other screens see that this
        // one is gone.
        super.onDestroy();
        resetPasswordActivity = null;
        OverallSituation.contextList.remove(this);
    }
    /**
     * 点击事件监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                //返回事件
                finish();
                break;
            case R.id.btn_rigister:
                //隐藏软键盘
                CommonUtil.getInstance().hideSoftInput(this);
                // newPassword and newPasswordConfirm are set by condition() on every text change, and the button
                // can only be enabled after that. The comparison and the value sent both use the
                // trimmed text.
                if (newPassword.equals(newPasswordConfirm)) {
                    // NetModifyPassword runs on this thread, and its boolean result picks the
                    // message; the trimmed confirmation is sent, which equals newPassword here.
                    modifyPassword(ClientConnImp.getSingleton().NetModifyPassword(phoneNumber,newPasswordConfirm));

                } else {
                    CommonUtil.getInstance().promptInfo(btn_rigister,this,"密码不一致，请重新确认");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断字符是否均为ascii字符或中文
     *
     * @param content
     * @return
     */
    private boolean isAllowedText(String content) {
        // A character passes if chatasciiString accepts it or, failing that, chineseString accepts
        // it as a one-character string. The first character failing both stops the loop with
        // false, and an empty string gives true.
        boolean bool = true;
        for (int i = 0; i < content.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(content.charAt(i))) {
                if (!CommonUtil.getInstance().chineseString(content.charAt(i) + "")) {
                    bool = false;
                    break;
                }
            }
        }

        return bool;
    }

    /**
     * 延时隐藏非法字符提示
     */
    private void showPrompt() {
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                // Sends message 1 to the same handler, which hides rl_prompt on the handler's
                // thread.
                mhandler.obtainMessage(1).sendToTarget();
            }
        };
        // Every rejection drops any pending hide and queues its own, 2 seconds from now.
        mhandler.removeCallbacksAndMessages(null);
        mhandler.postDelayed(runnable2, 2000);
    }

    /**
     * 根据条件设置按钮颜色
     */
    private void condition() {
        // Leading and trailing spaces don't count: "  12345 " trims to length 5 and keeps the
        // button disabled.
        newPassword = et_code.getText().toString().trim();
        newPasswordConfirm = et_code_confirm.getText().toString().trim();
        // The lengths are measured on the trimmed text held in newPassword and newPasswordConfirm.
        if (newPassword.length() >= 6 && newPasswordConfirm.length() >= 6) {
            btn_cover.setVisibility(View.GONE);
            btn_rigister.setEnabled(true);
        }else {
            btn_cover.setVisibility(View.VISIBLE);
            btn_rigister.setEnabled(false);
        }

    }

    /**
     * On success the password field on LoginActivity is emptied, which needs
     * LoginActivity.loginActivity to be set. Both outcomes use MyCallbackSucess, so dismissing the
     * failure message can close the screens too.
     */
    public void modifyPassword(boolean bool){
        if (bool) {
            //修改登陆页面密码
            LoginActivity.loginActivity.pass_text.setText("");
            CommonUtil.getInstance().promptInfoTop(btn_rigister,this,"密码修改成功",true,new MyCallbackSucess());
        }else{
            CommonUtil.getInstance().promptInfoTop(btn_rigister,this,"密码修改失败",false,new MyCallbackSucess());
        }
    }

    /**
     * Runs when the result snackbar goes away; only event codes 0, 2 and 4 close the screens, and
     * any other code leaves this screen open.
     */
    private class MyCallbackSucess extends TSnackbar.Callback {
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            if (event == 0 || event == 2 || event == 4) {
                // The phone confirmation and phone registration screens are finished only when
                // their static references are set; this screen is finished after them.
                if (PhoneConfirmActivity.phoneConfirmActivity!=null) {
                    PhoneConfirmActivity.phoneConfirmActivity.finish();
                }
                if (PhoneRegisterActivity.phoneRegisterActivity!=null) {
                    PhoneRegisterActivity.phoneRegisterActivity.finish();
                }
                finish();
            }
        }
    }



}
