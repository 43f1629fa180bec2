/*
 * Lets a user set a nickname and password for a phone number passed in the launching intent, then
 * registers the account and logs in with it. onCreate builds the views and defaults the identity
 * to 1. The two text watchers strip rejected input and call condition(), which enables the
 * register button only when both fields are valid. A register tap passes the return value of
 * NetRegisterNewUser straight to registerEvent. On success, a top snackbar's dismissal closes the
 * earlier screens and calls LoginActivity.loginActivity.doLogin with the stored account and
 * password.
 */
package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.BindPhoneDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

public class PhoneIdentityActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name, et_code;
    private Button btn_teacher, btn_student, btn_rigister, btn_cover;
    /**
     * phoneNumber and code come from the intent, name and password are read on each register tap,
     * and account is set only when registration returns a non-empty string; password is reused for
     * the login after success.
     */
    private String phoneNumber, code, name, password, account;
    private String token;
    /**
     * Set to 1 by the student button and to 2 by the teacher button, and sent as the last argument
     * of NetRegisterNewUser.
     */
    private int user_identity = 1;
    private RelativeLayout rl_prompt;
    /**
     * Set in onCreate and cleared in onDestroy, so outside code sees either the live instance or
     * null.
     */
    public static PhoneIdentityActivity phoneIdentityActivity;
    /**
     * condition() requires this flag, and initView sets it to true, so after setup it never blocks
     * the button.
     */
    private boolean hadChooseIdentity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneIdentityActivity = this;
        // Added to the shared context list here and removed in onDestroy, so the list holds this
        // screen only while it exists.
        OverallSituation.contextList.add(this);
        // requestWindowFeature has to run before setContentView or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_identity);
        CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.work));
        initView();
        setListener();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) this.findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);

        TextView name = (TextView) main_header.findViewById(R.id.main_header_name);
        name.setText("设置昵称和密码");
        btn_teacher = (Button) findViewById(R.id.btn_teacher);
        btn_student = (Button) findViewById(R.id.btn_student);
        btn_rigister = (Button) findViewById(R.id.btn_rigister);
        TextView txt_prompt_1 = (TextView) findViewById(R.id.txt_prompt_1);
        LinearLayout ly_identity = (LinearLayout) findViewById(R.id.ly_identity);
        // The identity row and its prompt are removed from the layout, so the identity value set
        // at the end of initView stays in effect.
        txt_prompt_1.setVisibility(View.GONE);
        ly_identity.setVisibility(View.GONE);
        et_name = (EditText) findViewById(R.id.et_name);
        et_code = (EditText) findViewById(R.id.et_code);
        rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        ImageView txt_del_2 = (ImageView) this.findViewById(R.id.txt_del_2);
        btn_cover = (Button) findViewById(R.id.btn_cover);
        // btn_cover stays visible while the register button is disabled; condition() always
        // switches the two together.
        btn_cover.setEnabled(false);
        btn_cover.setVisibility(View.VISIBLE);
        btn_rigister.setEnabled(false);
        btn_rigister.setOnClickListener(this);
        btn_student.setOnClickListener(this);
        btn_teacher.setOnClickListener(this);
        txt_del_2.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phoneNumber");
            code = intent.getStringExtra("code");

        }

        // Starts with identity 1 and the student button selected, then condition() sets the
        // initial button state, which is disabled while both fields are empty.
        hadChooseIdentity = true;
        user_identity = 1;
        btn_student.setSelected(true);
        btn_teacher.setSelected(false);
        condition();
    }

    private void setListener() {
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text from start up to the cursor is what was just inserted; pasting two
                // characters at offset 3 gives start 3, cursor 5 and substring(3, 5). A deletion
                // leaves the cursor at start, so the slice is empty and nothing is checked.
                int index = et_name.getSelectionStart();
                String indexString = et_name.getText().toString().substring(start, index);
                if (!indexString.equals("")) {
                    // Drop newly typed characters that are neither allowed ASCII nor Chinese
                    if (!isAllowedText(indexString)) {
                        rl_prompt.setVisibility(View.VISIBLE);
                        showPrompt();
                        Editable edit = et_name.getText();
                        // Deleting here fires the watcher again, but with the cursor back at start
                        // the new slice is empty and is ignored; afterTextChanged then re-runs
                        // condition().
                        edit.delete(start, index);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                condition();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Type 0 is passed through to asciiJudge as the rule set for the password field.
                textwatcher(et_code, start, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                condition();
            }
        });
    }

    /**
     * A rejected insert, including whitespace-only input, is removed from the field, keeping the
     * text before and after the insertion point.
     */
    private void textwatcher(EditText text, int start, int type) {
        int index = text.getSelectionStart();
        // Same slice as the name watcher: only the characters inserted by this edit are checked,
        // not the whole field.
        String indexString = text.getText().toString().substring(start, index);
        if (!indexString.equals("")) {
            if (indexString.trim().length() == 0 || !CommonUtil.getInstance().asciiJudge(indexString, type)) {
                rl_prompt.setVisibility(View.VISIBLE);
                showPrompt();
                String full = text.getText().toString();
                text.setText(full.substring(0, start) + full.substring(index));
                // setText moves the cursor, so it is put back where the insertion began.
                Selection.setSelection(text.getText(), start);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        phoneIdentityActivity = null;
        OverallSituation.contextList.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.btn_rigister:
                // Disabled so repeated taps cannot send a second registration; registerEvent turns
                // it back on.
                btn_rigister.setEnabled(false);
                name = et_name.getText().toString().trim();
                // Trimmed the same way condition() measured it, so the password sent has at least
                // 6 characters.
                password = et_code.getText().toString().trim();
                Log.e("register", "account " + name);
                hideSoftInput();
                String accountInfo = ClientConnImp.getSingleton().NetRegisterNewUser(phoneNumber, name, password, user_identity);
                registerEvent(accountInfo);
                break;
            case R.id.txt_del_2:
                rl_prompt.setVisibility(View.GONE);
                break;
            case R.id.btn_teacher:
                hadChooseIdentity = true;
                user_identity = 2;
                btn_teacher.setSelected(true);
                btn_student.setSelected(false);
                condition();
                break;
            case R.id.btn_student:
                hadChooseIdentity = true;
                user_identity = 1;
                btn_student.setSelected(true);
                btn_teacher.setSelected(false);
                condition();
                break;
        }
    }

    /**
     * Message 1 hides the invalid-input prompt. showPrompt sends it 2000 ms after each rejection,
     * and earlier sends are cancelled.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (rl_prompt.getVisibility() == View.VISIBLE) {
                        rl_prompt.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Each character must pass either the ASCII check or the Chinese check; the loop stops at the
     * first failure, and an empty string returns true.
     */
    private boolean isAllowedText(String content) {
        boolean bool = true;
        for (int i = 0; i < content.length(); i++) {
            if (CommonUtil.getInstance().chatasciiString(content.charAt(i)) || CommonUtil.getInstance().chineseString("" + content.charAt(i))) {
                bool = true;
            } else {
                bool = false;
                break;
            }
        }
        return bool;
    }

    private void showPrompt() {
        mhandler.removeCallbacksAndMessages(null);
        // The 2000 ms delay comes from the posted Runnable, which sends message 1 only when it
        // runs, so the prompt hides 2 s after the latest rejection.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mhandler.obtainMessage(1).sendToTarget();
            }
        }, 2000);
    }

    private void condition() {
        // The name only has to be non-empty, but the password is trimmed before its length is
        // measured; "  abc12  " trims to 5 characters and keeps the button disabled.
        if (hadChooseIdentity && !TextUtils.isEmpty(et_name.getText()) && et_code.getText().toString().trim().length() >= 6) {
            btn_cover.setVisibility(View.GONE);
            btn_rigister.setEnabled(true);
        } else {
            btn_cover.setVisibility(View.VISIBLE);
            btn_rigister.setEnabled(false);
        }
    }

    private void showBindPhoneDialog() {
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(this, R.style.dialog);
        bindPhoneDialog.setCanceledOnTouchOutside(false);
        bindPhoneDialog.show();
    }

    public void registerEvent(String account) {
        // Re-enabled on both outcomes so a failed attempt can be retried.
        btn_rigister.setEnabled(true);
        if (!TextUtils.isEmpty(account)) {
            // Stored for the login done when the success snackbar is dismissed.
            this.account = account;
            CommonUtil.getInstance().promptInfoTop(btn_rigister, this, "账号注册成功", true, new PhoneIdentityActivity.MyCallbackSucess());
        } else {
            // The failure prompt gets no callback, so the user stays on this screen.
            CommonUtil.getInstance().promptInfoTop(btn_rigister, this, "账号注册失败", false, null);
        }
    }

    public void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // The keyboard is only hidden when some view holds focus, since the window token is taken
        // from that view.
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class MyCallbackSucess extends TSnackbar.Callback {
        @Override
        public void onDismissed(TSnackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            // Only dismiss event codes 0, 2 and 4 go on to log in; any other code leaves this
            // screen open.
            if (event == 0 || event == 2 || event == 4) {
                // Earlier steps of the registration flow are closed through their static
                // instances, skipping any that are already gone.
                if (PhoneConfirmActivity.phoneConfirmActivity != null) {
                    PhoneConfirmActivity.phoneConfirmActivity.finish();
                }
                if (PhoneRegisterActivity.phoneRegisterActivity != null) {
                    PhoneRegisterActivity.phoneRegisterActivity.finish();
                }

                // Logs in with the account string returned by registration and the trimmed
                // password, then closes this screen.
                LoginActivity.loginActivity.doLogin(account, password, 1);
                finish();
            }
        }
    }
}
