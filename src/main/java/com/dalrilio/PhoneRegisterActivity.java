/*
 * Collects and checks a phone number for one of four flows picked by the "from" extra: register,
 * password recovery, binding a number, and changing a bound number. While the user types, the
 * number is shown as 3-4-4 groups, and the button is enabled only for 11 digits starting with 1.
 * Flows 1 and 2 check the number and request a captcha through blocking ClientConnImp calls. Flows
 * 3 and 4 send protobuf requests through MarsWrapple.marsSend (cmd 201 for status, 202 for
 * captcha), and the replies come back through busEvent, which hands them to nextEvent and
 * codeEvent. When a captcha is sent, codeEvent opens PhoneConfirmActivity with the number, the
 * flow and the token.
 */
package com.dalrilio;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 已注册手机号验证-手机号输入、注册协议
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Set in onCreate and cleared in onDestroy, so it holds the live instance and is null when
     * none exists.
     */
    public static PhoneRegisterActivity phoneRegisterActivity;
    private TextView main_header_name;
    private ImageView txt_del;
    public EditText et_phone;
    private LinearLayout line1;
    private Button btn_cover, btn_rigister;
    private TextView txt_protocol;
    /**
     * Created lazily by setTime, reused across restarts, and cancelled and dropped in onDestroy.
     */
    public Timer mTimer;
    public boolean phoneAvailable;
    private TimerTask mTimerTask;
    /**
     * Countdown in seconds: setTime sets it to 60, the timer thread decrements it, and mhandler
     * forces it to 0.
     */
    private int second;
    /**
     * Length of the field after the last formatting pass; onTextChanged compares the new length
     * with it to tell typing from deleting.
     */
    private int lastContentLength;
    private boolean isDelete;
    private int from;//1手机注册，2手机找回密码，3绑定手机号(未绑定)，4绑定手机号（已绑定）
    private Intent fromIntent;
    private RelativeLayout rl_prompt;
    private String phoneNumber;//填写的手机号
    public String hadBindPhoneNumber;//原绑定的手机号
    /**
     * Set to 2 by nextEvent in flow 4, and by codeEvent when a flow 4 captcha fails at the
     * new-number stage; set to 0 otherwise and in onDestroy.
     */
    public int bindPhoneFlag=0;
    /**
     * Selects the flow 4 stage: 0 means the user must first re-enter the number bound now; any
     * other value means the entry is the new number, whose status is checked first.
     */
    public int bindPhoneReturn=0;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneRegisterActivity = this;
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.phone_register);
        // Must be registered before any request goes out, because flow 3 and 4 replies reach this
        // screen only as EventBus events.
        EventBus.getDefault().register(this);
        CommonUtil.getInstance().setColor(PhoneRegisterActivity.this,getResources().getColor(R.color.work));

        //未登录时 需要传递下 USER_DATA 并初始化网络
        if(MarsControl.getSingleton().LoginRenlelin==null){
            // Marks this screen as the one that started the network setup; onDestroy clears it
            // again.
            OverallSituation.USER_DATA="PhoneRegisterActivity";
            netInit();
        }

        initView();

    }


    /**
     * Builds a JSON object with the device brand and model, loads the native ClientConn library,
     * and then initialises the connection and MarsWrapple. The library has to be loaded before
     * ClientConnImp.NetInit runs. Any exception is swallowed, so the caller is never told that
     * setup failed.
     */
    public void netInit(){
        JSONObject json = new JSONObject();
        String brand = android.os.Build.BRAND;//手机品牌
        String model = android.os.Build.MODEL;//手机型号
        try {
            json.put("brand", brand);
            json.put("model", model);

            String disk_path = Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/selbezo/local_config.txt";

            //初始化MARS配置
            System.loadLibrary("ClientConn");

            //初始化IM
            ClientConnImp.getSingleton().NetInit(OverallSituation.SERVICEURL, "", "*",
                    CommonUtil.getInstance().getVerName(OverallSituation.currentActivity),
                    json.toString(), "1", "student");

            MarsWrapple.marsInit(getApplicationContext());

        } catch (Exception e) {
        }
    }

    /**
     * Starts with the register button disabled and the cover shown; only onTextChanged turns them
     * around once a valid number is entered.
     */
    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(this);
        txt_del = (ImageView) findViewById(R.id.txt_del);
        line1 = (LinearLayout) findViewById(R.id.line1);
        btn_cover = (Button) findViewById(R.id.btn_cover);
        btn_cover.setEnabled(false);
        btn_cover.setVisibility(View.VISIBLE);
        btn_rigister = (Button) findViewById(R.id.btn_rigister);
        rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
        LinearLayout ly_protocol = (LinearLayout) findViewById(R.id.ly_protocol);
        txt_protocol = (TextView) findViewById(R.id.txt_protocol);
        ImageView txt_del_2 = (ImageView) findViewById(R.id.txt_del_2);
        btn_rigister.setEnabled(false);
        txt_del.setOnClickListener(this);
        txt_del_2.setOnClickListener(this);
        ly_protocol.setOnClickListener(this);
        btn_rigister.setOnClickListener(this);
        //接值
        fromIntent = getIntent();
        if (fromIntent != null) {
            // Defaults to flow 1 when the extra is missing. A value outside 1 to 4 leaves the
            // header text unchanged, and the protocol link stays visible only for flow 1.
            from = fromIntent.getIntExtra("from", 1);
            switch (from) {
                case 1:
                    main_header_name.setText("输入手机号");
                    break;
                case 2:
                    main_header_name.setText("找回密码");
                    ly_protocol.setVisibility(View.GONE);
                    break;
                case 3:
                    main_header_name.setText("手机绑定");
                    ly_protocol.setVisibility(View.GONE);
                    break;
                case 4:
                    main_header_name.setText("更换手机号码");
                    ly_protocol.setVisibility(View.GONE);
                    et_phone.setHint("请输入已绑定的手机号码");
                    // Kept so onClick can compare it with the typed number. If the extra is absent
                    // it is null, and that comparison can never match.
                    hadBindPhoneNumber = fromIntent.getStringExtra("bindNumber");
                    Log.e("dev","hadBindPhoneNumber:"+hadBindPhoneNumber);
                    break;
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops busEvent from reaching a destroyed screen; the timer is cancelled so
        // no more ticks post to mhandler.
        EventBus.getDefault().unregister(this);
        phoneRegisterActivity = null;
        OverallSituation.USER_DATA="";
        phoneAvailable=false;
        bindPhoneReturn=0;
        bindPhoneFlag=0;
        if (mTimerTask != null) {
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        OverallSituation.contextList.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_del:
                et_phone.setText("");
                break;
            case R.id.txt_del_2:
                rl_prompt.setVisibility(View.GONE);
                break;
            case R.id.ly_protocol:
                Intent intent=new Intent(PhoneRegisterActivity.this,RegisterProtocol.class);
                if (Build.VERSION.SDK_INT >= 21) {
                    // On API 21 and up, txt_protocol is animated into the protocol screen as a
                    // shared element named "main_header_name".
                    startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(PhoneRegisterActivity.this, txt_protocol, "main_header_name").toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.btn_rigister:
                // Strips the spaces added by formatting, so "138 0013 8000" becomes "13800138000"
                // before it is sent.
                phoneNumber = et_phone.getText().toString().replace(" ", "");
                Log.e("dev", "from " + from);
                // Disabled against repeated taps. Flows 1 and 2 call synchronously and re-enable
                // below. Flows 3 and 4 re-enable when a reply reaches nextEvent or codeEvent, or
                // on a refusal or failure in busEvent.
                btn_rigister.setEnabled(false);
                CommonUtil.getInstance().hideSoftInput(PhoneRegisterActivity.this);
                switch (from) {
                    case 1:
                        // For registration, 1 means the number is free, 2 means it is already
                        // registered, and any other value means the call failed. The captcha
                        // request uses type 1, and codeEvent then gets an empty token.
                        int result= ClientConnImp.getSingleton().NetCheckMobilePhoneAvailable(phoneNumber, 0);
                        Log.e("dev","NetCheckMobilePhoneAvailable :"+result);
                        if(result==1){
                            boolean isSuccess=ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber,1);
                            if(isSuccess){
                                codeEvent(true,"","");
                            }else{
                                CommonUtil.getInstance().promptInfo(btn_rigister,this,"验证码获取失败");
                            }
                        }else if(result==2){
                            CommonUtil.getInstance().promptInfo(btn_rigister,this,"手机号已注册");
                        }else{
                            CommonUtil.getInstance().promptInfo(btn_rigister,this,"调用失败");
                        }
                        btn_rigister.setEnabled(true);
                        break;
                    case 2:
                        // Password recovery reverses the test: it needs 2 (already registered) and
                        // asks for a captcha of type 2.
                        int rs= ClientConnImp.getSingleton().NetCheckMobilePhoneAvailable(phoneNumber, 0);
                        Log.e("dev","NetCheckMobilePhoneAvailable :"+rs);
                        if(rs==2){
                            boolean isSuccess=ClientConnImp.getSingleton().NetGetCaptcha(phoneNumber,2);
                            if(isSuccess){
                                codeEvent(true,"","");
                            }else{
                                CommonUtil.getInstance().promptInfo(btn_rigister,this,"验证码获取失败");
                            }
                        }else if(rs==1){
                            CommonUtil.getInstance().promptInfo(btn_rigister,this,"手机号未注册");
                        }else{
                            CommonUtil.getInstance().promptInfo(btn_rigister,this,"调用失败");
                        }
                        btn_rigister.setEnabled(true);
                        break;
                    //绑定的手机号
                    case 3:
                        //验证手机号状态
                        getPhoneStatusRequest(phoneNumber);
                        break;
                    //更换手机号码
                    case 4:

                        // Stage 0 of flow 4 only checks the typed number against the bound one
                        // locally, then asks for a captcha for it; later stages check the new
                        // number's status with the server first.
                        if(bindPhoneReturn==0){
                            Log.e("dev","phoneNumber:"+phoneNumber+" hadBindPhoneNumber:"+hadBindPhoneNumber);
                            //判断输入的手机号码和原绑定的手机号码是否一致
                            if(phoneNumber.equals(hadBindPhoneNumber)){
                                getPhoneCaptchaRequest(phoneNumber);
                            }else{//手机号码不一致，请输入匹配的手机号码
                                CommonUtil.getInstance().promptInfo(et_phone,this,"请输入已绑定的手机号码");
                            }
                        }else{
                            //验证手机号状态
                            getPhoneStatusRequest(phoneNumber);

                        }

                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        StringBuffer sb = new StringBuffer(s);
        // The edit counts as a deletion when the length did not grow, which includes a replacement
        // of the same length.
        isDelete = s.length() <= lastContentLength ? true : false;
        if (!isDelete) {
            // Typing the 4th character turns "1380" into "138 0", and typing the 9th turns "138
            // 00138" into "138 0013 8". setContent calls setText, so this method runs again for
            // the new text, which is now 5 or 10 characters long and is left alone.
            if (s.length() == 4 || s.length() == 9) {
                if (s.length() == 4) {
                    sb.insert(3, " ");
                } else {
                    sb.insert(8, " ");
                }
                setContent(sb);
            }
        }
        if (isDelete) {
            // Deleting back to a trailing space removes it as well: from "138 0013 8", deleting
            // the 8 leaves "138 0013 " (9 characters), which becomes "138 0013".
            if (s.length() == 4 || s.length() == 9) {
                sb.deleteCharAt(sb.length() - 1);
                setContent(sb);
            }
        }
        lastContentLength = sb.length();
        txt_del.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // 13 characters means 11 digits plus the two inserted spaces; only then is the digit check
        // run.
        if (s.length() == 13 && isChinaPhoneLegal(s.toString().replace(" ", ""))) {
            line1.setBackgroundColor(Color.parseColor("#00bbce"));
            btn_cover.setVisibility(View.GONE);
            btn_rigister.setEnabled(true);
        } else {
            rl_prompt.setVisibility(View.GONE);
            btn_rigister.setEnabled(false);
            btn_cover.setVisibility(View.VISIBLE);
            line1.setBackgroundColor(Color.parseColor("#d9d9d9"));
            // The warning is shown only for a full-length entry that fails the check, such as one
            // starting with 2; shorter entries just hide it.
            if (s.length() == 13 && !isChinaPhoneLegal(s.toString().replace(" ", ""))) {
                rl_prompt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by busEvent when a status reply says the number is unregistered. Flow 3 goes straight
     * to the captcha request, and flow 4 first sets bindPhoneFlag to 2. A true value in any other
     * flow does nothing. On false, the button is enabled again and msg is shown as a toast.
     */
    public void nextEvent(boolean phoneAvailable, String msg) {
        if (phoneAvailable) {
            switch (from) {
                case 3:
                    getPhoneCaptchaRequest(phoneNumber);
                    break;
                case 4:
                    bindPhoneFlag=2;
                    getPhoneCaptchaRequest(phoneNumber);
                    break;
            }
        } else {
            btn_rigister.setEnabled(true);
            Log.e("dev", " phoneAvailable false msg:" + msg);
            Toast.makeText(PhoneRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always enables the button again, since it ends every captcha attempt. On success the token
     * is passed on; flows 1 and 2 call this with an empty token. On failure in flow 4, the hint is
     * reset to suit the current bindPhoneReturn stage.
     */
    public void codeEvent(boolean codeSuccess,String token, String msg) {
        btn_rigister.setEnabled(true);
        if (codeSuccess) {
            Intent intent = new Intent(PhoneRegisterActivity.this, PhoneConfirmActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("from", from);
            intent.putExtra("token", token);
            startActivity(intent);
        }else{
            if(from==4){
                if(bindPhoneReturn==0){
                    et_phone.setHint("请输入已绑定的手机号码");
                    bindPhoneFlag=0;
                }else{
                    et_phone.setHint("请输入新的手机号码");
                    bindPhoneFlag=2;
                }
            }
        }
    }

    /**
     * On success, asks Control's lnet to send a code of type 2 to the stored phoneNumber; on
     * failure, shows msg as a toast. The button is enabled again either way.
     */
    public void checkMobilePhoneExists(boolean isSuccess, String msg) {
        btn_rigister.setEnabled(true);
        if (isSuccess) {
            Control.getSingleton().lnet.NConnSendCheckCodeToMobilePhone(Control.getSingleton().m_handle, phoneNumber, 2);
        } else {
            Toast.makeText(PhoneRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts a 60-second countdown on the shared Timer. Any earlier task is cancelled first, so
     * only one task ticks at a time. Each tick runs on the Timer thread. Once second reaches 0,
     * the task posts message 2 to mhandler and keeps doing so every tick until the handler cancels
     * it.
     */
    private void setTime() {
        second = 60;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            public void run() {
                second--;
                if (second <= 0) {
                    mhandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * Message 2 ends the countdown, and the null check allows repeated posts.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    second = 0;
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    break;
            }
        }
    };

    /**
     * 切换文字显示
     */
    private void setContent(StringBuffer sb) {
        // Moving the cursor to the end keeps it after the space that was just added or removed;
        // setText fires onTextChanged again.
        et_phone.setText(sb.toString());
        et_phone.setSelection(sb.length());
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // ^ 匹配输入字符串的开始位置
        // \d 匹配一个或多个数字，其中 \ 要转义，所以是 \\d
        // $ 匹配输入字符串的结尾位置
        String regExp2="^1\\d{10}$";
        // Matches a 1 followed by exactly ten digits, with no spaces: "13800138000" passes, while
        // "23800138000" and "138 0013 8000" fail. The pattern is compiled again on every call.
        Pattern p = Pattern.compile(regExp2);
        return p.matcher(str).matches();
    }


    /**
     * //获取手机状态
     */
    private void getPhoneStatusRequest(String phoneNumber) {
        Log.i("dev", "getPhoneStatusRequest...");
        // Sends the user id and number as cmd 201. The return value is only logged; the real
        // answer arrives later in busEvent under cmd 201.
        ClientConnIM.GetPhoneStatusRequest.Builder request=ClientConnIM.GetPhoneStatusRequest.newBuilder();
        // Dereferences LoginRenlelin, so this needs a logged-in session. Only flows 3 and 4 reach
        // it.
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setPhoneNo(phoneNumber);
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1,201,data,data.length,"getPhoneStatusRequest");
        Log.e("dev","getPhoneStatusRequest end ,return: "+value);
    }

    /**
     * 获取手机验证码请求
     */
    private void getPhoneCaptchaRequest(String phoneNumber) {
        Log.i("dev", "getPhoneCaptchaRequest...");
        ClientConnIM.GetPhoneCaptchaRequest.Builder request=ClientConnIM.GetPhoneCaptchaRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setPhoneNo(phoneNumber);
        // The code type equals the flow number; flows other than 3 and 4 leave it unset. The reply
        // arrives in busEvent under cmd 202.
        switch (from){
            case 3:
                request.setCodeTypeValue(3);
                break;
            case 4:
                request.setCodeTypeValue(4);
                break;

        }
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1,202,data,data.length,"GetPhoneCaptchaRequest");
        Log.e("dev","getPhoneCaptchaRequest end ,return: "+value);
    }


    //接收eventbus数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void busEvent(EventBusPojo pojo) {
        // Other screens share the bus, so only events aimed at this class are handled.
        if(pojo.cls.equals(PhoneRegisterActivity.class)){
            Log.e("dev","PhoneRegisterActivity i dont know ");
            switch (pojo.cmd){
                case 201:
                    // A null payload of type failure means no reply came back: the button is
                    // enabled again and a server-down prompt is shown. Any other payload is cast
                    // to the response type for this cmd.
                    if(pojo.obj==null&&pojo.mType== EventBusPojo.type.failure){
                        btn_rigister.setEnabled(true);
                        CommonUtil.getInstance().promptInfoLong(et_phone,PhoneRegisterActivity.this,"哎呀，服务器歇菜了");
                    }else{
                        ClientConnIM.GetPhoneStatusResponse statusResponse=(ClientConnIM.GetPhoneStatusResponse )pojo.obj;
                        // A result of 1 means the call itself succeeded; only then is the phone
                        // status read, where 1 means unregistered.
                        if(statusResponse.getResultValue()==1){
                            //手机号状态 1：未注册 2：已被注册
                            if(statusResponse.getPhoneStatusValue()==1){
                                nextEvent(true,"");
                            }else{
                                btn_rigister.setEnabled(true);
                                CommonUtil.getInstance().promptInfo(et_phone, PhoneRegisterActivity.this,"该手机号已经被注册了");
                            }
                        }else{
                            btn_rigister.setEnabled(true);
                            resultType(statusResponse.getResultValue());
                        }

                    }

                    break;
                case 202:
                    if(pojo.obj==null&&pojo.mType== EventBusPojo.type.failure){
                        btn_rigister.setEnabled(true);
                        CommonUtil.getInstance().promptInfoLong(et_phone,PhoneRegisterActivity.this,"哎呀，服务器歇菜了");
                    }else{
                        ClientConnIM.GetPhoneCaptchaResponse captchaResponse=(ClientConnIM.GetPhoneCaptchaResponse )pojo.obj;
                        if(captchaResponse.getResultValue()==1){
                            codeEvent(true,captchaResponse.getToken(),"");
                        }else{
                            // resultType shows why it failed, and codeEvent(false) enables the
                            // button again and resets the flow 4 hint.
                            resultType(captchaResponse.getResultValue());
                            codeEvent(false,captchaResponse.getToken(),"");
                        }
                    }
                    break;
            }

        }


    }



    /**
     * Maps result codes 0, 2 and 3 to prompts shown at the top; any other value shows nothing.
     */
    private void resultType(int resultValue){
        switch (resultValue){
            case 0:
                CommonUtil.getInstance().promptInfoTop(et_phone, this, "服务调用失败",false,null);
                break;
            case 2:
                CommonUtil.getInstance().promptInfoTop(et_phone, this, "业务服务出错",false,null);
                break;
            case 3:
                CommonUtil.getInstance().promptInfoTop(et_phone, this, "传入数据格式错误或不合法",false,null);
                break;
        }
    }


}
