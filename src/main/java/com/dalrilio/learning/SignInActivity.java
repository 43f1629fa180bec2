/*
 * Drives a daily sign-in screen: at creation it requests the user's sign-in record from a web API,
 * turns the JSON into a Game sign-in info object, and shows the score, a streak bar, a seven-cell
 * streak strip and a grid of the last seven days. Pressing the sign-in button opens a full-screen
 * popup of six shuffled cards numbered 1 to 6; flipping one adds its number to the score, marks
 * today signed, advances the streak and sends a sign-in or present request. Network replies come
 * back through a Handler keyed by message code. EventBus events, received on the main thread,
 * carry sign-in info, score updates and the trigger for a second card round at day seven. The
 * three model lists and the int flags are shared, and both the server parse and the card click
 * rewrite them.
 */
package com.dalrilio.learning;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.adapter.SignInAdapter;
import com.dalrilio.learning.adapter.SignInOpenAdapter;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the header back arrow, the sign-in button, the popup close
 * icon, popup dismissal and card clicks.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, OnItemClickListener {
    private RecyclerView recyclerview, recyclerviewOpen;
    private ProgressBar bar_sign_in;
    private TextView txt_continue_days, txt_score_value, txt_prompt;
    private Button btn_sign_in;
    /**
     * openList holds the six popup cards, continueList seven blank streak cells, and signList one
     * entry per day of the server's seven-day array.
     */
    private List<GameTypeModel> openList, continueList, signList;
    private SignInOpenAdapter openAdapter;
    private SignInAdapter continueAdapter, signAdapter;
    private RecyclerView rcy_continue;
    private PopupWindow mPopupWindow;
    private ImageView iv_close;

    /**
     * The flags hold 0 or 1 as sent by the server; continuous_days is normally 0 to 7, but a
     * second flip at seven days pushes it to 8.
     */
    private int myscore, today_signed, continuous_days, has_get_present;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in the shared context list; onDestroy removes it again.
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_sign_in);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.game_bule_sign_in));
        // Registration is needed for onMessageEvent, including the sign_three event that
        // onItemClick posts back to this same activity.
        EventBus.getDefault().register(this);
        // initView must run first, because initData uses the progress bar and recycler views it
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header.setBackgroundColor(getResources().getColor(R.color.game_bule_sign_in));
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("签到");
        main_header_back.setOnClickListener(this);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        rcy_continue = (RecyclerView) findViewById(R.id.rcy_continue);
        btn_sign_in = (Button) findViewById(R.id.btn_sign_in);

        txt_score_value = (TextView) findViewById(R.id.txt_score_value);
        TextView txt_rule_six = (TextView) findViewById(R.id.txt_rule_six);
        txt_continue_days = (TextView) findViewById(R.id.txt_continue_days);
        bar_sign_in = (ProgressBar) findViewById(R.id.bar_sign_in);
        btn_sign_in.setOnClickListener(this);
        // The bar stays hidden and the button disabled until a server reply is parsed;
        // updateContinue and the info parseData then show and enable them.
        bar_sign_in.setVisibility(View.INVISIBLE);
        btn_sign_in.setEnabled(false);
        intentationEvent(txt_rule_six);
    }

    private void initData() {
        // With a maximum of 6, a six-day streak fills the bar, and updateContinue also shows day
        // seven as 6.
        bar_sign_in.setMax(6);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        continueList = new ArrayList<>();
        // continuous_days is still 0 here; updateContinue later pushes the real value into the
        // adapter.
        continueAdapter = new SignInAdapter(continueList, this, 1, continuous_days);
        rcy_continue.setLayoutManager(gridLayoutManager);
        rcy_continue.setAdapter(continueAdapter);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 4);
        signList = new ArrayList<>();
        signAdapter = new SignInAdapter(signList, this, 2, 0);
        recyclerview.setLayoutManager(gridLayoutManager2);
        recyclerview.setAdapter(signAdapter);

        String url = ClientConnImp
                .getSingleton().NetQueryWebApi("sccg", "get_my_signin_info");
        DeviceUtil.logMsg("获取签到情况:" + url);
        // The API URL is a template, and the user id and session key are substituted into its
        // bracketed placeholders.
        url = url.replace("[userid]", MarsControl.getSingleton().account);
        url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        // The handler sends both result codes 1 and 2 to parseData, so the body's result field,
        // not the code, decides success.
        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
    }

    private void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            boolean result = json.getBoolean("result");
            if (result) {
                Game game = new Game();
                Game.GConnEventData_MySignInInfo mySignInInfo = game.new GConnEventData_MySignInInfo();
                JSONObject info = new JSONObject(json.getString("data"));
                // Numbers arrive as strings; a non-numeric value throws NumberFormatException,
                // which the catch below turns into a toast.
                mySignInInfo.myscore = Integer.parseInt(info.getString("score"));
                mySignInInfo.today = Integer.parseInt(info.getString("today"));
                mySignInInfo.today_signed = Integer.parseInt(info.getString("signed"));
                mySignInInfo.continuous_days = Integer.parseInt(info.getString("days"));
                mySignInInfo.has_get_present = Integer.parseInt(info.getString("present"));
                JSONArray sevenDays = new JSONArray(info.getString("sevenday"));
                for (int i = 0; i < sevenDays.length(); i++) {
                    Game.GConnEventData_MySignInDate mySignInDate = game.new GConnEventData_MySignInDate();
                    mySignInDate.thedate = Integer.parseInt(sevenDays.getJSONObject(i).getString("d"));
                    mySignInDate.has_sign = Integer.parseInt(sevenDays.getJSONObject(i).getString("s"));
                    // Each entry of the sevenday array fills the slot at the same index, so the
                    // array must not be longer than last_seven_days; an overrun is caught like any
                    // parse error.
                    mySignInInfo.last_seven_days[i] = mySignInDate;
                }
                parseData(mySignInInfo);
            } else {
                String msg = json.getString("errmsg");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
            Toast.makeText(this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.btn_sign_in:
                showPW();
                break;
            case R.id.iv_close://关闭
                // The close icon only exists once showPW has built the popup, so mPopupWindow is
                // set whenever this case runs.
                mPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.7 dimming applied in initPopupWindow whenever the popup closes, by any
        // route.
        backgroundAlpha(1.0f);
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    parseData(data);
                    break;
                case 2:
                    String failer = (String) msg.obj;
                    parseData(failer);
                    break;
                case 3:
                    // Code 3 is only logged; the screen keeps whatever state it had.
                    DeviceUtil.logMsg("网络请求错误:");
                    break;
                case 4:
                    String sign = (String) msg.obj;
                    // Codes 4 and 5 come from GConnDoSignIn; parseSign reads the result field to
                    // tell them apart.
                    parseSign(sign);
                    break;
                case 5:
                    String signFailer = (String) msg.obj;
                    parseSign(signFailer);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(View view, int position, int type1) {
        // The card title is one of the digits 1 to 6 set by shuffle.
        String score = openList.get(position).getTitle();
        String initScore = txt_score_value.getText().toString();
        // Adds to the score currently on screen, for example shown 120 plus card 4 gives 124; the
        // text must be numeric, which parseData ensures.
        int newScore = Integer.parseInt(score) + Integer.parseInt(initScore);
        txt_score_value.setText("" + newScore);
        openAdapter.notifyDataSetChanged();
        today_signed = 1;//1是TRUE
        // Index 6 is the seventh and last entry of the seven-day list, so the list must hold at
        // least seven days.
        signList.get(6).setHas_sign(1);
        signAdapter.notifyDataSetChanged();
        continuous_days++;
        updateContinue(continuous_days);
        // Example: a streak of 6 becomes 7, so the button is re-enabled as the present button,
        // sign_three starts a second card round, and a normal sign-in is sent.
        if (continuous_days == 7) {
            EventBus.getDefault().post(new LeaderboardPojo(LeaderboardPojo.type.sign_three, 0));
            btn_sign_in.setText("签到 x1");
            btn_sign_in.setEnabled(true);
            btn_sign_in.setBackgroundResource(R.drawable.game_exp_bg);
            GConnDoSignIn(Integer.parseInt(score), false);
        } else if (continuous_days < 7) {
            //签到
            btn_sign_in.setText("今日已签");
            // Streak still under seven: today's card is the only reward, so the button locks.
            btn_sign_in.setEnabled(false);
            btn_sign_in.setBackgroundResource(R.drawable.game_not_signin_bg);
            GConnDoSignIn(Integer.parseInt(score), false);
        } else {
            //领取
            btn_sign_in.setText("今日已签");
            // Only reached when a flip pushes the streak past seven, as in the second round at day
            // seven (7 to 8), so the present endpoint is called.
            has_get_present = 1;//已领取
            btn_sign_in.setEnabled(false);
            btn_sign_in.setBackgroundResource(R.drawable.game_not_signin_bg);
            GConnDoSignIn(Integer.parseInt(score), true);
        }
    }

    /***
     * @param score
     * @param isPresent 是否调用领取接口 false为否 true为是
     */
    private void GConnDoSignIn(int score, boolean isPresent) {
        String url;
        // The present and normal sign-in endpoints take the same placeholders and differ only in
        // API name.
        if (isPresent) {
            url = ClientConnImp
                    .getSingleton().NetQueryWebApi("sccg", "do_signin_present");
        } else {
            url = ClientConnImp
                    .getSingleton().NetQueryWebApi("sccg", "do_signin");
        }
        DeviceUtil.logMsg("调用接口增加激励值:" + url);
        url = url.replace("[userid]", MarsControl.getSingleton().account);
        url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        url = url.replace("[score]", String.valueOf(score));
        // Replies use codes 4 and 5 so the handler sends them to parseSign, not parseData.
        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 4, 5);
    }

    private void parseSign(String data) {
        try {
            JSONObject json = new JSONObject(data);
            boolean result = json.getBoolean("result");
            if (result) {
                String score = json.getString("data");
                // On success, data holds the new score, which is pushed to the home page through
                // its static instance.
                HomePageActivity.homePageActivity.updateInfo(null, Integer.parseInt(score));
            } else {
                String msg = json.getString("errmsg");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
            Toast.makeText(this, "签到失败，请返回重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        // Calls BaseActivity's two-argument onStart overload, not the framework's onStart().
        super.onStart(this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断是否是返回键
            // The popup is not focusable, so the back key reaches the activity; the first press
            // closes the popup and is consumed.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LeaderboardPojo pojo) {
        switch (pojo.mType) {
            case sign_one:
                Log.e("tester", "11111 ");
                // For sign_one, obj must be a sign-in info object; it is rendered exactly like a
                // parsed HTTP reply.
                Game.GConnEventData_MySignInInfo signInInfo = (Game.GConnEventData_MySignInInfo) pojo.obj;
                parseData(signInInfo);
                break;
            case sign_two:
                Log.e("tester", "2222 ");
                Toast.makeText(this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case sign_three:
                Log.e("tester", "333 ");
                // The new Handler binds to the main looper, so the delayed runnable runs there one
                // second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Uses txt_prompt and recyclerviewOpen, which only showPW assigns, so the
                        // popup must have been opened first; sign_three is posted from a card
                        // click inside it.
                        txt_prompt.setText("翻牌获激励值 x1");
                        shuffle();
                        // A new adapter over the reshuffled list replaces the first round's cards
                        // in the same grid.
                        openAdapter = new SignInOpenAdapter(openList, SignInActivity.this, SignInActivity.this);
                        recyclerviewOpen.setAdapter(openAdapter);
                    }
                }, 1000);

                break;
            case sign_four:
                Log.e("tester", "4444 ");
                // obj arrives as a boxed long and is narrowed to int for updateInfo.
                long score = (long) pojo.obj;
                HomePageActivity.homePageActivity.updateInfo(null, (int) score);
                Log.e("tester", "score :" + score);
                break;
            case sign_five:
                // sign_five has no handling beyond the log.
                Log.e("tester", "5555 ");

                break;
            case sign_six:
                //                失败
                Log.e("tester", "66666 ");
                // sign_six reports a failed sign-in with the same toast parseSign uses.
                Toast.makeText(this, "签到失败，请返回重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void parseData(Game.GConnEventData_MySignInInfo signInInfo) {
        myscore = signInInfo.myscore;
        today_signed = signInInfo.today_signed;
        continuous_days = signInInfo.continuous_days;
        has_get_present = signInInfo.has_get_present;
        // Enabled first; only the already-signed-and-nothing-to-collect branch disables it again.
        btn_sign_in.setEnabled(true);
        if (today_signed == 1) {
            // Signed today with a seven-day streak and no present taken yet: the button stays
            // enabled so a second flip can claim the present.
            if (continuous_days == 7 && has_get_present == 0) {
                btn_sign_in.setText("签到 x1");
                btn_sign_in.setBackgroundResource(R.drawable.game_exp_bg);
            } else {
                btn_sign_in.setText("今日已签");
                btn_sign_in.setEnabled(false);
                btn_sign_in.setBackgroundResource(R.drawable.game_not_signin_bg);
            }
        } else {
            // Not signed today: plain enabled sign-in button.
            btn_sign_in.setText("签到");
            btn_sign_in.setBackgroundResource(R.drawable.game_exp_bg);
        }
        txt_score_value.setText("" + myscore);
        updateContinue(continuous_days);
        // Clearing and refilling the same list keeps the adapter bound to it; only after onDestroy
        // would it be null.
        if (signList == null) {
            signList = new ArrayList<>();
        } else {
            signList.clear();
        }
        for (int i = 0; i < signInInfo.last_seven_days.length; i++) {
            GameTypeModel model = new GameTypeModel();
            model.setThedate("" + signInInfo.last_seven_days[i].thedate);
            model.setHas_sign(signInInfo.last_seven_days[i].has_sign);
            signList.add(model);
        }
        signAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field.
     */
    private void updateContinue(int continuous_days) {
        bar_sign_in.setVisibility(View.VISIBLE);
        // Example: a streak of 3 gives progress 3 of 6; 0 or a value above 7 leaves the progress
        // unchanged.
        if (continuous_days >= 1 && continuous_days < 7) {
            bar_sign_in.setProgress(continuous_days);
        } else if (continuous_days == 7) {
            bar_sign_in.setProgress(6);
        }
        // Rebuilds seven blank cells; the adapter uses the streak count passed next to decide how
        // each cell renders.
        continueList.clear();
        for (int i = 0; i < 7; i++) {
            addBean(continueList, "");
        }
        continueAdapter.setContinueDays(continuous_days);
        continueAdapter.notifyDataSetChanged();
    }

    private void addBean(List<GameTypeModel> list_now, String title) {
        GameTypeModel bean = new GameTypeModel();
        bean.setTitle(title);
        // Only the title is set; shuffle uses it for the card value, and updateContinue leaves it
        // empty.
        list_now.add(bean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerview = null;
        mPopupWindow = null;
        openAdapter = null;
        openList = null;
        continueList = null;
        signList = null;
        rcy_continue = null;
        signAdapter = null;
        // Unregistering matches the registration in onCreate, so no more events are delivered to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
    }

    private void shuffle() {
        // Reuses the list when it exists, so an adapter bound to it sees the new order.
        if (openList == null) {
            openList = new ArrayList<>();
        } else {
            openList.clear();
        }
        String[] list = new String[]{"1", "2", "3", "4", "5", "6"};
        // Arrays.asList returns a fixed-size list backed by the array, and Collections.shuffle
        // only swaps elements, so permuting it in place works.
        List<String> list2 = Arrays.asList(list);
        Collections.shuffle(list2);
        for (int i = 0; i < list2.size(); i++) {
            addBean(openList, list2.get(i));
        }
    }

    private void showPW() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.game_sign_in_popw, null);
        iv_close = (ImageView) menuView.findViewById(R.id.iv_close);
        txt_prompt = (TextView) menuView.findViewById(R.id.txt_prompt);
        recyclerviewOpen = (RecyclerView) menuView.findViewById(R.id.recyclerview);

        iv_close.setOnClickListener(this);
        // Three columns lay the six cards out as two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Shuffling before the adapter is built gives each popup a new card order.
        shuffle();
        openAdapter = new SignInOpenAdapter(openList, this, this);
        recyclerviewOpen.setLayoutManager(gridLayoutManager);
        recyclerviewOpen.setAdapter(openAdapter);

        // The popup covers the whole window and is shown centred with a 40-pixel vertical offset.
        mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initPopupWindow(mPopupWindow, R.style.AnimationPreview);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 40);
    }

    private PopupWindow initPopupWindow(PopupWindow mPopupWindow, int animStyle) {
        mPopupWindow.setAnimationStyle(animStyle);
        mPopupWindow.setTouchable(true);
        // Not focusable, so key events stay with the activity and onKeyDown handles back.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Registers this activity, so onDismiss restores full opacity however the popup closes.
        mPopupWindow.setOnDismissListener(this);
        // Dims the activity behind the popup to 70 percent opacity.
        backgroundAlpha(0.7f);
        return mPopupWindow;
    }

    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0, fully transparent, to 1, fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 文本第二行缩进：在第二行前插入透明的"2."
     *
     * @param textView
     */
    protected void intentationEvent(final TextView textView) {

        //textView开始绘制，它到绘制完之前，代码继续往后执行
        textView.post(new Runnable() {
            @Override
            public void run() {
                //将textView的layout对象拿到
                Layout layout = textView.getLayout();

                // Running inside post waits for the layout pass, so getLayout is available; line
                // index 1 is the second displayed line.
                int start = layout.getLineStart(1);
                int end = layout.getLineEnd(1);

                String content = textView.getText().toString();
                // sub is the text of the second line, taken by its character offsets in the full
                // text.
                String sub = content.substring(start, end);

                Spannable span = new SpannableString("2." + sub);
                // String.replace substitutes every occurrence of sub with "2." followed by sub.
                String finalContent = content.replace(sub, span);
                final Spannable span2 = new SpannableString(finalContent);

                // Paints the two characters starting at the second line's start fully transparent,
                // which is the inserted "2." when sub first occurs at that offset, so the visible
                // text is shifted right by their width.
                span2.setSpan(new ForegroundColorSpan(0x00000000), start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The posted runnable already runs on the UI thread, so runOnUiThread executes the
                // setText immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(span2);
                    }
                });
            }
        });
    }
}
