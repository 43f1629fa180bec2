/*
 * Runs the login screen: an account and password form, a drop-down list of saved accounts read
 * through DBAdapter, and links to registration, password recovery and two support phone numbers. A
 * login press goes through doLogin, which checks the network and empty fields, starts a one-second
 * Timer and a progress dialog, then passes the credentials to the MarsControl singleton through
 * netInit or login. Results come back two ways: loginResult, which posts its work to the UI
 * thread, and message codes sent to handler, where code 1 moves on through toTopactivty. The
 * static loginActivity, set in onCreate, is the context the handler, dialogs and navigation use.
 */
package com.dalrilio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.bean.UserBean;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity {
    private MyListener myListener;       // 按钮监听器
    public static LoginActivity loginActivity;
    public long m_handle = 0;
    private ImageView xiala;
    private ImageView pass_del;
    public Button login;                 // 登陆按钮
    public Button register;

    public EditText pass_text;           // 密码文本

    private EditText account_text;      // 账号文本

    private TextView forgot_password;

    private ListView login_user_list;

    private MyAdapter adapter;

    private RelativeLayout transparent;

    ArrayList<UserBean> userBeanArrayList;

    private String strPass;
    private String strAccount;
    DBAdapter dbadapter;
    private boolean loginBool = true;
    public NumberFormat nFromat;         // 保留小数点后面数位
    /**
     * Flips between 0 and 1 in handler case 5, so timeouts alternate: the first shows only a
     * toast, the next shows loginFailerDlg and resets the count.
     */
    private int connetCount = 0;         // 网络连接失败计数

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread; the timer thread and other code post codes here so the UI work runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Code 1 moves on only when MarsControl holds a LoginRenlelin; otherwise it
                    // just logs.
                    if (MarsControl.getSingleton().LoginRenlelin != null) {
                        Log.e("yang", "userid: isFinishing  bbbb 11");
                        toTopactivty();
                    } else {
                        Log.e("yang", "userid: isFinishing  bbbb 22");
                    }
                    break;
                case 2:
                    // Codes 2, 3, 11 and the default case each re-enable the login button, which
                    // doLogin disabled, so the user can try again.
                    login.setEnabled(true);
                    Toast.makeText(loginActivity, "该用户不存在。", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    login.setEnabled(true);
                    Toast.makeText(loginActivity, "账号或密码错误。", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // 登录超时
                    login.setEnabled(true);
                    // Code 5 is sent once by the setTime task. Resetting tickCount lets the next
                    // setTime count from zero again.
                    account_text.setSelection(0);
                    mTimer.cancel();
                    tickCount = 0;
                    // The dialog is the shared one created in loginDialog; it is dismissed only if
                    // it exists and is still showing.
                    if (LoadProgressDialog.customProgressDialog != null
                            && LoadProgressDialog.customProgressDialog.isShowing()) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    if (connetCount == 0) {
                        Toast.makeText(loginActivity, "网络连接失败。", Toast.LENGTH_SHORT).show();
                        connetCount++;
                    } else {
                        connetCount = 0;
                        BoutiquePromptDialog.loginFailerDlg();
                    }
                    break;
                case 11:
                    login.setEnabled(true);
                    Toast.makeText(loginActivity, "登录失败，连接超时", Toast.LENGTH_SHORT).show();
                    break;
                // Any code not listed, such as 4 or 6, is reported as a network failure.
                default:
                    login.setEnabled(true);
                    Toast.makeText(loginActivity, "网络连接失败。", Toast.LENGTH_SHORT).show();
                    account_text.setSelection(0);
                    break;
            }
        }
    };

    /**
     * A new Timer is made by setTime on every login attempt; it is cancelled by code 5,
     * toTopactivty or loginResult.
     */
    public Timer mTimer;
    /**
     * Written on the timer thread once a second; reaching 10 sends code 5.
     */
    private int tickCount = 0;
    private TimerTask mTimerTask;
    /**
     * Set by the txt_phone1 or txt_phone2 click just before judgeGrant dials it.
     */
    private String phone;              // 客服电话
    /**
     * 重启app*
     */
    public void reStartApp() {
        // Restarts the app by launching this package's own launch intent with CLEAR_TOP and then
        // killing the current process.
        Intent intent = getPackageManager().getLaunchIntentForPackage(
                getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("yang", "login oncreate");
        // requestWindowFeature must come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        // Resets shared state for a fresh login: no auto-login, this activity becomes current, and
        // it becomes the only entry in contextList.
        OverallSituation.ActivityFlag = 0;
        Control.getSingleton().autoLogin = 0;
        loginActivity = this;
        OverallSituation.currentActivity = loginActivity;
        OverallSituation.contextList.clear();
        OverallSituation.contextList.add(loginActivity);
        nFromat = NumberFormat.getPercentInstance();
        nFromat.setMinimumFractionDigits(1);// 设置在数字的小数部分所允许的最小位数,就是说不足补零
        setContentView(R.layout.login);
        CommonUtil.getInstance().setColor(LoginActivity.this,getResources().getColor(R.color.work));
        // The database is read before initView because MyAdapter sizes the list from
        // userBeanArrayList.
        dbadapter = new DBAdapter(this);
        dbadapter.openDatabase();
        userBeanArrayList = dbadapter.orderByUser();
        initView();
    }

    private void initView() {
        myListener = new MyListener();
        forgot_password = (TextView) findViewById(R.id.forgot_password);      // 忘记密码

        xiala = (ImageView) findViewById(R.id.xiala);

        pass_del = (ImageView) findViewById(R.id.pass_del);

        forgot_password.setOnClickListener(myListener);
        xiala.setOnClickListener(myListener);
        pass_del.setOnClickListener(myListener);

        login_user_list = (ListView) findViewById(R.id.login_user_list);

        adapter = new MyAdapter();
        login_user_list.setAdapter(adapter);

        login_user_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        account_text.setText(userBeanArrayList.get(position)
                                .getUserid());
                        // The password is set after the account because the account TextWatcher,
                        // registered below, clears pass_text on every account change.
                        pass_text.setText(userBeanArrayList.get(position)
                                .getPass());
                        Log.e("yang", "userBeanArrayList.get(position).getUserid():"+userBeanArrayList.get(position)
                                .getUserid());
                        xiala.setImageDrawable(getResources().getDrawable(
                                R.drawable.xiala));
                        login_user_list.setVisibility(View.GONE);
                    }

                });

        transparent = (RelativeLayout) findViewById(R.id.transparent);
        transparent.setOnClickListener(myListener);

        account_text = (EditText) findViewById(R.id.account_text);        // 账号

        pass_text = (EditText) findViewById(R.id.pass_text);

        login = (Button) findViewById(R.id.login);

        register = (Button) findViewById(R.id.register);

        login.setOnClickListener(myListener);
        register.setOnClickListener(myListener);
        findViewById(R.id.txt_phone1).setOnClickListener(myListener);
        findViewById(R.id.txt_phone2).setOnClickListener(myListener);
        // These prefills run before the TextWatcher is added, so the prefilled password is not
        // wiped.
        account_text.setText(getIntent().getStringExtra("userid"));

        pass_text.setText(getIntent().getStringExtra("password"));

        // From here on every change to the account text, including setText from the list or
        // doLogin, empties the password field.
        account_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                pass_text.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        account_text.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                xiala.setImageDrawable(getResources().getDrawable(
                        R.drawable.xiala));
                login_user_list.setVisibility(View.GONE);
            }

        });


    }

    @Override
    protected void onStart() {
        // Both buttons are disabled while a login or registration is under way; coming back to
        // this activity enables them again.
        login.setEnabled(true);
        register.setEnabled(true);
        super.onStart();
    }

    /**
     * 网络事件处理
     */
    public void netInit() {
        CommonUtil.getInstance().writeLog("正在调用 LoginActivity netInit 初始化事件");
        // Chosen by doLogin when ClientConnImp.isManual is false; it hands over this activity as
        // well as the credentials.
        MarsControl.getSingleton().netInit(strAccount, strPass, this);
    }

    /**
     * 用户登录
     */
    public void login() {
        Log.e("yang", "LoginActivity login to netLint() strAccount："+strAccount);
        CommonUtil.getInstance().writeLog("正在调用 LoginActivity NetLogin 事件");
        // Used when isManual is true; sends only the stored strAccount and strPass.
        MarsControl.getSingleton().loginEvent(strAccount, strPass);
    }
    /**
     * 关闭输入法
     */
    public void hindManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(
                loginActivity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // Undoes the contextList registration made in onCreate.
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
    /**
     * 判断是否有拨打电话权限
     */
    public void judgeGrant(){
        // From API 23 CALL_PHONE is a runtime permission, so it is requested with request code 1
        // if missing; on older versions it is granted at install and the call goes straight out.
        if (Build.VERSION.SDK_INT >= 23){
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);
            }else {
                Log.e("yang","有权限");
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
                startActivity(intent);
            }
        }else {
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
            startActivity(intent);
        }
    }

    /**
     * 请求用户给与权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                // Code 1 matches judgeGrant's request; on grant judgeGrant runs again, now finds
                // the permission and dials the phone chosen earlier. An empty result array counts
                // as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    judgeGrant();
                }else {
                    Log.e("yang","用户拒绝授权");
                    Toast.makeText(this,"您拒绝了该权限！",Toast.LENGTH_SHORT).show();
                }
            break;
            default:
            break;
        }
    }

    /**
     * 定义计时器，计算登录超时
     */
    private void setTime() {
        // 创建定时器
        mTimer = new Timer();
        // 创建新的定时器任务
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, first at 0 ms, then once a second, so tick 10
                // comes at about 9000 ms. Only the tick equal to 10 sends code 5; later ticks send
                // nothing until tickCount is reset.
                tickCount++;
                if (tickCount == 10) {
                    // 把事件添加到消息队列中
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                }
            }
        };
        // 立即开始，每秒执行一次
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 重置密码
     */
    public void resetPassword() {
        // Clears only the stored strPass, not the text in pass_text.
        strPass = "";
    }

    // 登录按钮按下处理事件
    public void doLogin(String strAccount, String strPass, int flag) {
        CommonUtil.getInstance().writeLog("正在点击登录按钮 doLogin Account："+strAccount+" flag:"+flag);
        // With no network it returns before disabling the login button.
        if (Control.getSingleton().isNetworkAvailable(LoginActivity.loginActivity) == false) {
            Toast.makeText(loginActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The button stays disabled until a handler code, loginResult or onStart enables it again.
        login.setEnabled(false);

        // Flag 1 means the caller supplies the credentials; the button path (flag 0) stored them
        // in onClick already. Setting the account first fires the TextWatcher, then the password
        // is set again.
        if (flag == 1) {
            account_text.setText(strAccount);
            pass_text.setText(strPass);
            this.strAccount = strAccount;
            this.strPass = strPass;

        }
        // The check uses the parameters, so null or empty values from either path stop here.
        if (strAccount == null || strAccount.equals("") || strPass == null
                || strPass.equals("")) {
            Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
            login.setEnabled(true);

            account_text.setSelection(0);
        } else {
            // The timer starts before the dialog and the network call, so the timeout covers the
            // whole attempt.
            setTime();
            loginDialog();
            if (ClientConnImp.getSingleton().isManual == false) {
                netInit();
            } else {
                login();

            }
        }
    }

    private void loginDialog() {
        LoadProgressDialog.createLoiginDialog(LoginActivity.loginActivity);
        // Sets isLogin on the shared static dialog, which loginResult and code 5 later dismiss.
        LoadProgressDialog.customProgressDialog.isLogin = true;
    }

    /**
     * 登录成功跳转到TopActivity
     */
    public void toTopactivty() {
        // Stopping the timer here keeps code 5 from firing after a successful login.
        mTimer.cancel();
        tickCount = 0;
        // Grade 0 and city id 0 together send the user to LoginSchoolActivity without finishing
        // this activity; otherwise TopActivity opens and this activity finishes.
        if (MarsControl.getSingleton().LoginRenlelin.getStudentGrade() == 0
                && MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                .getCityid() == 0) {
            Intent intent = new Intent(LoginActivity.loginActivity,
                    LoginSchoolActivity.class);
            LoginActivity.loginActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(loginActivity, TopActivity.class);
            loginActivity.startActivity(intent);
            loginActivity.finish();
        }
    }

    public void loginResult(final String msg,final int resultState) {
        // May be called from another thread, so all the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加载进度条关闭
                if (LoadProgressDialog.customProgressDialog!=null&&LoadProgressDialog.customProgressDialog
                        .isShowing()) {
                    LoadProgressDialog.customProgressDialog.dismiss();
                }
                // States 1 and 6 show no toast; every other state shows msg.
                if (resultState != 1 && resultState != 6) {
                    Toast.makeText(loginActivity, msg, Toast.LENGTH_SHORT).show();
                }
                // mTimer is null only if no login has started yet; otherwise the button is
                // re-enabled and both the timer and its task are stopped.
                if (mTimer != null) {
                    login.setEnabled(true);
                    // 定时器停止
                    mTimer.cancel();
                    // 计时器停止
                    mTimerTask.cancel();
                }
            }
        });

    }

    // 处理事件监听
    class MyListener implements OnClickListener {

        /**
         * One listener serves every clickable view and switches on the view id.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login: // 登陆按钮

                    // Stored in fields because netInit and login read strAccount and strPass, not
                    // the text boxes.
                    strAccount = account_text.getText().toString();
                    strPass = pass_text.getText().toString();
                    doLogin(strAccount, strPass, 0);
                    break;

                // The transparent overlay is shown together with the account list; a tap on it
                // closes both and hides the keyboard.
                case R.id.transparent:
                    xiala.setImageDrawable(getResources().getDrawable(
                            R.drawable.xiala));
                    hindManager();

                    login_user_list.setVisibility(View.GONE);
                    transparent.setVisibility(View.GONE);
                    break;
                case R.id.xiala:
                    // Toggles the saved-account list and overlay, swapping the xiala image between
                    // xiala and xiala_down.
                    if (login_user_list.getVisibility() == View.GONE) {
                        xiala.setImageDrawable(getResources().getDrawable(
                                R.drawable.xiala_down));
                        hindManager();
                        login_user_list.setVisibility(View.VISIBLE);
                        transparent.setVisibility(View.VISIBLE);
                    } else {
                        xiala.setImageDrawable(getResources().getDrawable(
                                R.drawable.xiala));
                        hindManager();
                        login_user_list.setVisibility(View.GONE);
                        transparent.setVisibility(View.GONE);
                    }

                    break;

                case R.id.pass_del:
                    pass_text.setText("");
                    break;
                case R.id.register:
                    // Clears stored credentials and disables the button until onStart. The "from"
                    // extra tells PhoneRegisterActivity 1 for registration, 2 for a forgotten
                    // password.
                    strAccount = "";
                    strPass = "";
                    register.setEnabled(false);
                    Intent register = new Intent(LoginActivity.this,
                            PhoneRegisterActivity.class);
                    register.putExtra("from", 1);
                    startActivity(register);
                    break;
                case R.id.forgot_password:
                    Intent forgot = new Intent(LoginActivity.this,
                            PhoneRegisterActivity.class);
                    forgot.putExtra("from", 2);
                    startActivity(forgot);
                    break;
                case R.id.txt_phone1:
                    phone = "0000-0000001";
                    judgeGrant();
                    break;
                case R.id.txt_phone2:
                    phone = "0000-0000002";
                    judgeGrant();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Backs the saved-account list with userBeanArrayList; getItem and getItemId both return the
     * position, not the bean.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            Holder holder;

            // Inflates a row only when there is no view to reuse; reused rows get their Holder
            // back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(LoginActivity.this).inflate(
                        R.layout.login_item, null);
                holder.login_item_name = (TextView) convertView
                        .findViewById(R.id.login_item_name);
                holder.user_del = (ImageView) convertView
                        .findViewById(R.id.user_del);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.login_item_name.setText(userBeanArrayList.get(position)
                    .getUserid());
            // A new listener is attached each time a row is bound, so the captured position is the
            // row now shown.
            holder.user_del.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Only a return of 1 counts as success; the entry then leaves the in-memory
                    // list, the list collapses and both fields are cleared.
                    if (dbadapter.deleteUser(userBeanArrayList.get(position)
                            .getUid()) == 1) {
                        Toast.makeText(loginActivity, "删除成功。", Toast.LENGTH_SHORT)
                                .show();
                        userBeanArrayList.remove(position);
                        adapter.notifyDataSetChanged();
                        xiala.setImageDrawable(getResources().getDrawable(
                                R.drawable.xiala));

                        login_user_list.setVisibility(View.GONE);
                        account_text.setText("");
                        pass_text.setText("");
                    }

                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's views so getView avoids repeated findViewById calls.
     */
    class Holder {
        private TextView login_item_name;
        private ImageView user_del;
    }

}
