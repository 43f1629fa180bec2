/*
 * Runs either one in-class test or a topic-selection page inside a WebView, chosen by the "type"
 * intent extra. For a new test (type 1), initData loads the answer page and sends a begin request.
 * Its reply arrives through EventBus in Event, which starts setTimer's countdown thread, and the
 * thread's ticks reach handler on the main thread. When the count reaches zero, getAnswers runs
 * the page's getstrid script, and submitAnswers sends an answer string as command 409. A success
 * reply makes success show the result page and update the list held by ChurchWorkActivity. The
 * field type moves from 1 to 2 once the test is done or has no time left, which removes the submit
 * prompt on back.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.ChurchWorkBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.JavaScriptChurchWork;
import com.renlelin.util.OverallSituation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Suppresses the lint warning for the JavaScript that onCreate enables on work_webview.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ChurchWorkWebActivity extends BaseActivity {
    private RelativeLayout main_header;
    public TextView main_header_name;
    private ImageView main_header_back;
    private WebView work_webview;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; dialogs and
     * toasts here use it as their context, so it is null before onCreate and after destroy.
     */
    public static ChurchWorkWebActivity churchWorkWebActivity;
    public TextView work_web_time;
    private String url;
    /**
     * Read from the "type" extra in onCreate; 1 is an unfinished test and 4 is topic selection.
     * setTimer or success set it to 2, after which back no longer asks to submit and success no
     * longer loads the result page.
     */
    public int type = 0; //1-新的随堂检测 2-往期随堂检测
    /**
     * Set only by testingCountDown(1), after the begin request succeeds.
     */
    private boolean isCountDown = false;
    /**
     * Guards initData so the begin request (command 408) is sent at most once per instance, even
     * if initData runs again.
     */
    private boolean do_work = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in user no views are built and programClear receives the activity;
        // super.onCreate still runs below in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.churchwork_web);
            CommonUtil.getInstance().setColor(ChurchWorkWebActivity.this, getResources().getColor(R.color.work));
            churchWorkWebActivity = this;
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            // Registration comes before initData sends the begin request, because its reply is
            // delivered to Event through EventBus; onDestroy unregisters.
            EventBus.getDefault().register(this);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            work_webview = (WebView) findViewById(R.id.work_webview);
            // Mixed-content mode exists only from API 21, so older devices keep the WebView
            // default.
            if (Build.VERSION.SDK_INT >= 21) {
                work_webview.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            work_webview.getSettings().setJavaScriptEnabled(true);
            work_webview.setVerticalScrollBarEnabled(false); //设置滚动条不显示
            // Exposes a JavaScriptChurchWork object to page scripts under the name
            // javaScriptChurchWork.
            work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
            // Returning true consumes every long press, so the page gets no selection or context
            // menu from it.
            work_webview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            type = getIntent().getIntExtra("type", 0);
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During an unfinished test, leaving goes through a confirmation dialog with
                    // code 21 instead of closing; any other type closes at once.
                    if (type == 1) {
                        OverallSituation.dialogSure = new DialogSure(churchWorkWebActivity, R.style.dialog, "是否要提交答案。", 21);
                        OverallSituation.dialogSure
                                .setCanceledOnTouchOutside(false);
                        OverallSituation.dialogSure.show();
                    } else {
                        finish();
                    }
                }
            });
            initData();
            }
            super.onCreate(savedInstanceState);
    }

    /**
     * Callable from page JavaScript; it reapplies the same settings and bridge object as onCreate.
     */
    @JavascriptInterface
    public void callJS() {
        work_webview.getSettings().setJavaScriptEnabled(true);
        work_webview.setVerticalScrollBarEnabled(false); //设置滚动条不显示
        work_webview.addJavascriptInterface(new JavaScriptChurchWork(), "javaScriptChurchWork");
    }

    /**
     * Forces landscape, loads the page for the current type and then installs HelloWebViewClient;
     * types other than 1 and 4 load nothing.
     */
    @SuppressLint("JavascriptInterface")
    public void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        switch (type) {
            case 1://新的随堂检测
                if (do_work) {
                    main_header_name.setText("做题");
                    work_web_time = (TextView) findViewById(R.id.work_web_time);
                    workID = getIntent().getIntExtra("position", 0);
                    Log.e("yang", "workID.:-------" + workID);
                    // The template from NetQueryWebApi holds [userid] and [skid] placeholders; for
                    // example, user id 7 and workID 35 are substituted as "7" and "35".
                    url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_answer");
                    url = url.replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                    url = url.replace("[skid]", "" + workID);
                    work_webview.loadUrl(url);
                    Log.e("dahui","url----"+url);
                    // 通知mars-kCmdBeginSeatWorkTesting并执行回调
                    ClientConnSchool.BeginSeatWorkTestingRequest.Builder request = ClientConnSchool.BeginSeatWorkTestingRequest.newBuilder();
                    request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                    request.setSeatworkId(workID);
                    request.setStartCountDown(true);
                    byte[] data = request.build().toByteArray();
                    MarsWrapple.marsSend(2, 408, data, data.length, "beginSeatWorkTesting");
                    do_work = false ;
                    }
                    break;
            case 4: // 选题
                // A missing extra gives 0, which is substituted into [cgid] as is.
                int knowledgepointId = getIntent().getIntExtra("knowledgepointId", 0);
                main_header_name.setText("选题");
                url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_choose");
                url = url.replace("[cgid]", "" + knowledgepointId);
                Log.e("yang", "选题：" + url);
                work_webview.loadUrl(url);
                break;
            default:
                break;
        }
        work_webview.setWebViewClient(new HelloWebViewClient());
    }
    /**
     * Test id from the "position" extra, used for [skid], in both requests, and to find the list
     * entry in success.
     */
    int workID = 0;

    // 服务器返回答题的起始时间后,“work_web_time”执行倒计时
    public void testingCountDown(int type) {
        // Only the argument 1 has an effect; any other value leaves isCountDown unchanged.
        switch (type) {
            case 1: // 如果服务器返回“温馨提示”（已结束、已超时、已删除等），则不执行本方法
                isCountDown = true;
                break;
        }
    }

    /**
     * Created with the looper of the thread that builds the activity, so it runs on the main
     * thread. Each arg1 0 message carries the seconds left in what: positive values update
     * work_web_time and 0 triggers getAnswers. submitAnswers sets this field to null, which stops
     * the countdown thread from posting further ticks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 0:
                    Log.e("dahui","handler-- what----"+msg.what);
                    if (msg.what > 0) {
                        work_web_time.setText("还剩" + msg.what + "秒");
                    } else if (msg.what == 0) {
                        getAnswers();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public Thread thread;

    /**
     * Starts a background thread that sleeps one second before each tick and posts target+1
     * messages counting down to 0. For target 3 the label shows 3, 2 and 1 at seconds 1 to 3, and
     * getAnswers runs at second 4. Interrupting the thread ends the loop through the
     * InterruptedException from sleep.
     */
    public void setTimer(final int target) {
        System.out.println(target + "*****************target");
        if (target > 0) {
             thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = target; i > -1; i--) {
                            Thread.sleep(1000);
                            Message message = new Message();
                            message.arg1 = 0;
                            message.what = i;
                            // The field is read into a local on each tick because submitAnswers or
                            // onDestroy may set it to null on the main thread; a null handler
                            // drops the tick.
                            Handler h = handler;
                            if (h != null) {
                                h.sendMessage(message);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            work_web_time.setText("");
            type = 2;
        }
    }

    // 获取网页中的答案
    public void getAnswers() {
        // Without network only a toast appears and the countdown thread is not stopped.
        if (Control.getSingleton().isNetworkAvailable(churchWorkWebActivity)) {
            Log.e("dahui","typetypetypetype--<0----"+type);
            // Stops the countdown so a later tick cannot call getAnswers a second time.
            if(thread!=null&&!thread.isInterrupted()){
                thread.interrupt();
            }
            if (type == 1) {
                // Runs the page's getstrid function; only a type 1 test asks the page for answers.
                work_webview.loadUrl("javascript:getstrid()");
            }
        } else {
            Toast.makeText(churchWorkWebActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // 随堂检测---完成
    public void success(int score) {
        // Only an unfinished test switches to the result page. That URL is built like the answer
        // page but with [ishide] set to 1. This branch also shows the score in yellow and lowers
        // new_task_num in ChurchWorkActivity.
        if (type == 1) {
            main_header_name.setText("随堂检测");
            url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_detail");
            url = url.replace("[userid]", ""
                    + MarsControl.getSingleton().LoginRenlelin.getUserinfo()
                    .getUserid());
            url = url.replace("[skid]", "" + workID);
            url = url.replace("[ishide]", "" + 1);
            work_webview.loadUrl(url);
            work_web_time.setText("得分: " + score + "分");
            work_web_time
                    .setTextColor(getResources().getColor(R.color.yellow));
            ChurchWorkActivity.churchWorkActivity.new_task_num--;
        }
        // Set to 2 in every case, so the back key and header button close the page afterwards.
        type = 2;
        // Marks the first list entry whose id equals workID with status 3 and one more finisher,
        // then refreshes the adapter; if nothing matches, the list is unchanged.
        for (ChurchWorkBean c : ChurchWorkActivity.churchWorkActivity.seatWorkViews) {
            if (workID == c.getId()) {
                c.setStatus(3);
                c.setFinish_studentnum(c.getFinish_studentnum()+1);
                ChurchWorkActivity.churchWorkActivity.myAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Last answer string sent, kept so a kCmdResultNone reply can resend it.
     */
    String answerData = "";
    /**
     * Allows one automatic resend after a kCmdResultNone reply; nothing resets it, so later such
     * replies only report failure.
     */
    boolean iskCmdResultNone = true;
      // 答案提交到服务器
    public void submitAnswers(String answer) {
        answerData = answer;
        if (Control.getSingleton().isNetworkAvailable(churchWorkWebActivity)) {
            if(thread!=null&&!thread.isInterrupted()){
                thread.interrupt();
            }
            // Nulling the handler silences any tick still queued by the thread, so the timer
            // cannot start a second submission.
            handler = null;
            // 通知mars-kCmdSubmitMySeatWorkTestingAnswers并执行回调
            ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest.Builder request = ClientConnSchool.SubmitMySeatWorkTestingAnswersRequest.newBuilder();
            request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            request.setSeatworkId(workID);

            // Expects "questionId:answer" pairs joined by "~". For "12:A~13:" this gives question
            // 12 with "A" and question 13 with "", because split drops the trailing empty part and
            // leaves one element. A non-numeric id makes parseInt throw NumberFormatException.
            String[] answers = answer.split("~");
            for (int i = 0; i < answers.length; i++) {
                ClientConnSchool.MySeatWorkAnswer.Builder workAnswer = ClientConnSchool.MySeatWorkAnswer.newBuilder();
                String[] myanswer = answers[i].split(":");
                workAnswer.setQuestionId(Integer.parseInt(myanswer[0]));
                if (myanswer.length == 1) {
                    workAnswer.setMyanswer("");
                } else {
                    workAnswer.setMyanswer(myanswer[1]);
                }
                request.addMyAnswers(workAnswer);
            }
            byte[] data = request.build().toByteArray();
            // Command 409; its reply reaches the 409 case in Event.
            MarsWrapple.marsSend(2, 409, data, data.length, "submitMySeatWorkTestingAnswers");
        } else {
            Toast.makeText(churchWorkWebActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled. During a type 1 test it opens the same submit
        // dialog as the header button and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (type == 1) {
                OverallSituation.dialogSure = new DialogSure(churchWorkWebActivity, R.style.dialog, "是否要提交答案。", 21);
                OverallSituation.dialogSure
                        .setCanceledOnTouchOutside(false);
                OverallSituation.dialogSure.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Delivered on the main thread; replies for other screens are skipped by the cls check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final EventBusPojo pojo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pojo.cls.equals(ChurchWorkWebActivity.class)) {
                    switch (pojo.cmd) {
                        case 408:
                            ClientConnSchool.BeginSeatWorkTestingResponse beginSeatWorkTesting = (ClientConnSchool.BeginSeatWorkTestingResponse) pojo.obj;
                            Log.e("yang", "kCmdBeginSeatWorkTesting_VALUE.:-------" + beginSeatWorkTesting.getResult());
                            switch (beginSeatWorkTesting.getResult()) {
                                case kCmdResultNone:
                                    Toast.makeText(ChurchWorkWebActivity.this, "调用失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultSuccess:
                                    Toast.makeText(ChurchWorkWebActivity.this, "开始答题", Toast.LENGTH_SHORT).show();
                                    testingCountDown(1);
                                    // The server's remaining seconds start the countdown; zero or
                                    // less marks the test as over inside setTimer.
                                    setTimer(beginSeatWorkTesting.getMyStatus().getLeftTimeSec());
                                    break;
                                case kCmdResultHasFinished:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已结束了，已提交过了答案了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultHasTimeout:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已超时了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultHasDelete:
                                    Toast.makeText(ChurchWorkWebActivity.this, "题目已被删除了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(ChurchWorkWebActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                        case 409:
                            ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse submitMySeatWorkTestingAnswers = (ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse) pojo.obj;
                            switch (submitMySeatWorkTestingAnswers.getResult()) {
                                case kCmdResultNone:
                                    // The first kCmdResultNone resends the stored answers; any
                                    // later one only shows a failure toast.
                                    if(iskCmdResultNone) {
                                        Toast.makeText(ChurchWorkWebActivity.this, "请稍后，再提交中。。。", Toast.LENGTH_SHORT).show();
                                        submitAnswers(answerData);
                                        iskCmdResultNone = false;
                                    }else{
                                        Toast.makeText(ChurchWorkWebActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case kCmdResultSuccess:
                                    Toast.makeText(ChurchWorkWebActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // The score in the reply's status is what success displays.
                                    success(submitMySeatWorkTestingAnswers.getMyStatus().getScore());
                                    break;
                                case kCmdResultHasFinished:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已结束了，已提交过了答案了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultHasTimeout:
                                    Toast.makeText(ChurchWorkWebActivity.this, "已超时了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultHasDelete:
                                    Toast.makeText(ChurchWorkWebActivity.this, "题目已被删除了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultNotBegin:
                                    Toast.makeText(ChurchWorkWebActivity.this, "尚未开始答题，就提交答案了", Toast.LENGTH_SHORT).show();
                                    break;
                                case kCmdResultServiceError:
                                    Toast.makeText(ChurchWorkWebActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread and drops queued ticks so no message reaches a destroyed
        // activity.
        if (thread != null) {
            thread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        work_webview=null;
        churchWorkWebActivity=null;
        // Matches the register call in onCreate, so replies stop arriving after destroy.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Keeps every link inside this WebView by loading it here and returning true.
     */
    public class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Certificate errors cancel the load instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // 证书无效时拒绝加载
            handler.cancel();
        }
    }
}
