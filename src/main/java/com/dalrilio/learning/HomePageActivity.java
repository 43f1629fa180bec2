/*
 * Home screen of a poetry challenge game, showing the player's stats and a two-card grid of game
 * modes. On creation it sends a request for the player's game info. Replies come back on the
 * main-thread handler as numbered messages and are routed to parseData, updateMotto or
 * parseJoinRank. Those methods copy values into shared fields such as mScore, hadPassNumber,
 * err_question_count and motto, which the views, the grid adapter and the leaderboard launch then
 * read. The static homePageActivity reference and the public update methods let other code push
 * fresh scores, pass counts and error counts into this screen while it exists.
 */
package com.dalrilio.learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PoetryDialog;
import com.dalrilio.TopActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.adapter.ReclerViewAdapter;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One listener object serves three roles: onClick handles the header buttons and the settings-menu
 * rows, onDismiss handles every popup built here, and onItemClick handles the mode grid.
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
        OnItemClickListener {
    private ImageView main_header_function;
    public TextView txt_music;
    private PopupWindow mPopupWindow;
    private ImageView iv_face;
    private ProgressBar grade_bar;
    private TextView txt_declaration, txt_name_value, txt_title_value, txt_integral_value, txt_through_value, txt_experience_bar,
            txt_experience_value, txt_through_key;
    private ImageView iv_modify, iv_rank;
    private RecyclerView recyclerview;
    private ReclerViewAdapter adapter;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no home screen is alive;
     * initData also uses it as the context for the grid layout manager.
     */
    public static HomePageActivity homePageActivity;
    /**
     * Both stay 0 until the game-info reply arrives, so the adapter is first built with zeros and
     * later refreshed through resetInfo.
     */
    private int err_question_count, player_count;
    private String motto;
    private PoetryDialog poetryDialog;
    private int passed_scene_middle;
    private int passed_scene_primary;
    /**
     * Pass count for whichever period readPeriod() selects; it is the value sent to the
     * leaderboard as passed_scene.
     */
    public int hadPassNumber;
    public int mScore;
    private int mExperience;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initData runs, because initData passes homePageActivity to the
        // GridLayoutManager.
        homePageActivity = this;
        OverallSituation.contextList.add(this);
        // The title feature has to be requested before setContentView adds content, or the
        // platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_homepage);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.gameBule));
        // initView must run first, since initData writes straight into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        ImageView main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header.setBackgroundColor(getResources().getColor(R.color.gameBule));
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("诗词闯关");
        main_header_function = (ImageView) main_header.findViewById(R.id.main_header_function);
        main_header_function.setImageResource(R.drawable.game_setting);
        main_header_function.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_function.setOnClickListener(this);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_rank = (ImageView) findViewById(R.id.iv_rank);
        grade_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        txt_declaration = (TextView) findViewById(R.id.txt_declaration);
        txt_name_value = (TextView) findViewById(R.id.txt_name_value);
        txt_title_value = (TextView) findViewById(R.id.txt_title_value);
        txt_integral_value = (TextView) findViewById(R.id.txt_integral_value);
        txt_through_value = (TextView) findViewById(R.id.txt_through_value);
        txt_experience_bar = (TextView) findViewById(R.id.txt_experience_bar);
        txt_experience_value = (TextView) findViewById(R.id.txt_experience_value);
        txt_through_key = (TextView) findViewById(R.id.txt_through_key);
        final Button btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        txt_declaration.setSelected(true);
        iv_modify = (ImageView) findViewById(R.id.iv_modify);
        iv_modify.setOnClickListener(this);
        TextView txt_leaderboard = (TextView) findViewById(R.id.txt_leaderboard);
        txt_leaderboard.setOnClickListener(this);
        iv_modify.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
    }

    /**
     * 请求基本数据
     */
    private void initData() {
        // The returned URL is a template, and its [userid] and [sessionkey] placeholders are
        // filled in below.
        String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "get_my_gameinfo");
        DeviceUtil.logMsg("获取个人游戏信息:" + url);
        url = url.replace("[userid]", MarsControl.getSingleton().account);
        url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        // The reply is asynchronous and lands in handler as message 1 on success or 2 on failure,
        // so the values set below are only placeholders until parseData runs.
        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
        txt_name_value.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
        String customFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
        int defaultFace = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace();
        FileUtils.getInstance().getFace(customFace, defaultFace, iv_face, OverallSituation.FACE_RESID);
        // The bar starts empty at 0 of 49; baseInfo later replaces both the bar maximum and the
        // caption from getLevel.
        grade_bar.setMax(49);
        grade_bar.setProgress(0);
        txt_experience_bar.setText("0/49");
        // Only a period of 2 selects the middle label; every other value falls back to the primary
        // label.
        if (readPeriod() == 2) {
            txt_through_key.setText("已闯关(中) : ");
        } else txt_through_key.setText("已闯关(小) : ");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(homePageActivity, 2);
        List<GameTypeModel> list = new ArrayList<GameTypeModel>();
        GameTypeModel bean = new GameTypeModel();
        bean.setTitle("诗词大杂烩");
        bean.setDescibe("出口成章 成绩斐然");
        // The join-count texts are fixed strings; the live counts reach the adapter separately as
        // player_count and err_question_count.
        bean.setJoinCount("234 人已经加入");

        GameTypeModel bean2 = new GameTypeModel();
        bean2.setTitle("错题集中营");
        bean2.setDescibe("一时失误 越战越勇");
        bean2.setJoinCount("178 道已错之题");

        list.add(bean);
        list.add(bean2);

        // When the adapter is built here, player_count and err_question_count still hold their
        // defaults, because the request above has not answered yet.
        adapter = new ReclerViewAdapter(list, this, player_count, err_question_count, HomePageActivity.this);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);
    }

    /**
     * 解析基本数据
     *
     * @param data
     */
    private void parseData(String data) {
        // Every field is read as a string and parsed. One missing key or one non-numeric value
        // throws, and then nothing is applied; the error is logged and shown as a toast.
        try {
            JSONObject json = new JSONObject(data);
            // With result false, only errmsg is read and shown, and none of the stats change.
            boolean result = json.getBoolean("result");
            if (result) {
                Game game = new Game();
                // The `game.new` form is needed because GConnEventData_UserGameInfo is a
                // non-static inner class of Game.
                Game.GConnEventData_UserGameInfo gameInfo = game.new GConnEventData_UserGameInfo();
                // The data value is read as a string and parsed again into its own object.
                JSONObject info = new JSONObject(json.getString("data"));
                gameInfo.userid = Long.parseLong(info.getString("userid"));
                gameInfo.username = info.getString("username");
                gameInfo.userface = info.getString("userface");
                gameInfo.period = Integer.parseInt(info.getString("period"));
                gameInfo.score = Integer.parseInt(info.getString("score"));
                gameInfo.experience = Integer.parseInt(info.getString("experience"));
                gameInfo.passed_scene_primary = Integer.parseInt(info.getString("scene_primary"));
                gameInfo.passed_scene_middle = Integer.parseInt(info.getString("scene_middle"));
                gameInfo.motto = info.getString("motto");
                gameInfo.schoolid = Integer.parseInt(info.getString("schoolid"));
                gameInfo.schoolname = info.getString("schoolname");
                // The server's key names differ from the field names here, for example
                // err_quest_count goes into err_question_count and scene_primary into
                // passed_scene_primary.
                gameInfo.err_question_count = Integer.parseInt(info.getString("err_quest_count"));
                gameInfo.player_count = Integer.parseInt(info.getString("player_count"));
                baseInfo(gameInfo);
            } else {
                String msg = json.getString("errmsg");
                Toast.makeText(HomePageActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
            Toast.makeText(HomePageActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a full stats snapshot: the period-specific pass count, level title, experience bar,
     * score and motto, plus a refresh of the adapter counts.
     */
    public void baseInfo(Game.GConnEventData_UserGameInfo gameInfo) {
        Log.e("dahui", "baseInfo motto" + gameInfo.motto + " score : " + gameInfo.score);
        err_question_count = gameInfo.err_question_count;
        player_count = gameInfo.player_count;
        int period = readPeriod();
        txt_integral_value.setText(gameInfo.score + "");
        txt_declaration.setText(gameInfo.motto);
        txt_experience_value.setText(gameInfo.experience + "");
        // For example, with period 2, a middle count of 7 and a primary count of 3, this shows 7.
        txt_through_value.setText(period == 2 ? gameInfo.passed_scene_middle + "" : gameInfo.passed_scene_primary + "");
        // getLevel(experience) is used three times: index 0 is the title, index 1 is the bar
        // caption and index 2 is the bar maximum as a numeric string.
        txt_title_value.setText(getLevel(gameInfo.experience)[0]);
        passed_scene_primary = gameInfo.passed_scene_primary;
        passed_scene_middle = gameInfo.passed_scene_middle;
        hadPassNumber = period == 2 ? passed_scene_middle : passed_scene_primary;
        mScore = gameInfo.score;
        motto = gameInfo.motto;
        mExperience = gameInfo.experience;
        // The adapter is created in initData, so this check only matters if baseInfo is called
        // before onCreate finishes.
        if (adapter != null) {
            adapter.resetInfo(player_count, err_question_count);
            adapter.notifyDataSetChanged();
        }
        txt_experience_bar.setText(getLevel(gameInfo.experience)[1]);
        // A non-numeric index 2 makes parseInt throw; when baseInfo is called from parseData, that
        // lands in parseData's catch after the earlier views have already been updated.
        grade_bar.setMax(Integer.parseInt(getLevel(gameInfo.experience)[2]));
        grade_bar.setProgress(gameInfo.experience);
        motto = gameInfo.motto;
        // When the motto is null or empty, the edit icon starts its endless bouncing animation.
        if (gameInfo.motto == null || "".equals(gameInfo.motto))
            setAnim();
    }

    /**
     * Implemented inline in showDialog; PoetryDialog passes the user's join choice to setJoin,
     * which sends the ranking request.
     */
    public interface JoinRankCallback {
        void setJoin(boolean isJoin);
    }

    @Override
    protected void onStart() {
        super.onStart(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The popup-menu rows can only be clicked after showPW has run, so mPopupWindow is
        // non-null in those cases.
        switch (v.getId()) {
            case R.id.main_header_function:
                // The first tap builds the settings popup, and showPW also shows it; later taps
                // reshow the same stored popup.
                if (mPopupWindow == null) {
                    showPW();
                } else {
                    // The four-argument showAsDropDown that takes a gravity exists only from API
                    // 19, so older versions use the three-argument form.
                    if (Build.VERSION.SDK_INT >= 19) {
                        mPopupWindow.showAsDropDown(main_header_function, -20, 20, 5);
                    } else {
                        mPopupWindow.showAsDropDown(main_header_function, -20, 20);
                    }
                }
                break;
            case R.id.main_header_back:
                finish();
                break;
            case R.id.btn_sign_in:
                Intent sign = new Intent(this, SignInActivity.class);
                startActivity(sign);
                break;
            case R.id.txt_leaderboard:
                showDialog();
                break;
            case R.id.iv_modify:
                showDeclarationPW();
                break;
            case R.id.ly_game_rule://游戏规则
                // Dismissing the popup also calls onDismiss, which sets the alpha to 1 again, so
                // the window is fully opaque before the next screen opens.
                backgroundAlpha(1f);
                mPopupWindow.dismiss();
                Intent intent = new Intent(this, AnswerRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_music_setting://音乐设置
                backgroundAlpha(1f);
                mPopupWindow.dismiss();
                toggleMusic();
                break;
            // This row only closes the menu.
            case R.id.ly_about_us://关于我们

                backgroundAlpha(1f);
                mPopupWindow.dismiss();
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position, int type) {//type为是那个类型
        // The type argument is ignored. Position 0 always opens the level list, and any other
        // position opens the error camp only while err_question_count is positive.
        if (position == 0) {
            Intent jumpLevel = new Intent(this, LevelListActivity.class);
            startActivity(jumpLevel);
        } else if (err_question_count > 0) {
            Intent jumpIntent = new Intent(this, AnswerErrorCampActivity.class);
            startActivity(jumpIntent);
        } else {
            Toast.makeText(this, "还没有错题喔", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed activity; later
        // calls through it will find null.
        homePageActivity = null;
        mPopupWindow = null;
        OverallSituation.contextList.remove(this);
    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the activity, so replies run on the UI thread. Codes 1 and 2 come from initData, 4
     * and 5 from the motto post, and 6 from the ranking request, for both its success and failure
     * replies.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    DeviceUtil.logMsg("基本信息请求成功:" + data);
                    parseData(data);
                    break;
                case 2:
                    String failer = (String) msg.obj;
                    DeviceUtil.logMsg("基本信息请求失败:" + failer);
                    // A failure body is still parsed as JSON. The server's errmsg is shown if it
                    // parses; otherwise parseData's catch shows the generic error toast.
                    parseData(failer);
                    break;
                case 3:
                    DeviceUtil.logMsg("网络请求错误:");
                    Toast.makeText(HomePageActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    String motto = (String) msg.obj;
                    DeviceUtil.logMsg("个性签名设置成功:" + motto);
                    updateMotto(motto);
                    break;
                case 5:
                    String mottoFailer = (String) msg.obj;
                    // The failure body goes to the same parser, which puts the previous motto back
                    // on screen when result is false.
                    updateMotto(mottoFailer);
                    break;
                case 6:
                    String join = (String) msg.obj;
                    parseJoinRank(join);
                    break;
            }
        }
    };

    @Override
    public void onDismiss() {
        // Every popup configured through initPopupWindow reports here, so any dismissal undoes the
        // 0.9 dimming.
        backgroundAlpha(1f);
    }

    /**
     * 显示菜单
     */
    private void showPW() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.game_setting_popupwindow, null);
        LinearLayout ly_game_rule = (LinearLayout) menuView.findViewById(R.id.ly_game_rule);
        LinearLayout ly_music_setting = (LinearLayout) menuView.findViewById(R.id.ly_music_setting);
        LinearLayout ly_about_us = (LinearLayout) menuView.findViewById(R.id.ly_about_us);
        txt_music = (TextView) menuView.findViewById(R.id.txt_music);
        ly_game_rule.setOnClickListener(this);
        ly_music_setting.setOnClickListener(this);
        ly_about_us.setOnClickListener(this);
        // A stored setting of "close" is passed as true to musicState, which sets up the txt_music
        // label for the current state.
        musicState("close".equals(readData()));
        // The width is fixed at 120 dp converted to pixels, and the height wraps the menu content.
        mPopupWindow = new PopupWindow(menuView, BitmapUtil.dip2px(this, 120), LinearLayout.LayoutParams.WRAP_CONTENT);
        initPopupWindow(mPopupWindow, R.style.AnimationGamePw);
        if (Build.VERSION.SDK_INT >= 19) {
            mPopupWindow.showAsDropDown(main_header_function, -20, 20, 5);
        } else {
            mPopupWindow.showAsDropDown(main_header_function, -20, 20);
        }
    }

    private void showDeclarationPW() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.game_homepg_declaration_edit, null);
        final EditText edt_description = (EditText) menuView.findViewById(R.id.edt_description);
        Button btn_send = (Button) menuView.findViewById(R.id.btn_send);
        Button btn_cancel = (Button) menuView.findViewById(R.id.btn_cancel);
        final TextView txt_count = (TextView) menuView.findViewById(R.id.txt_count);
        // Returning true consumes the long press, so the field's default long-press action never
        // runs.
        edt_description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The width comes from TopActivity when one exists; otherwise it is read from the default
        // display's metrics.
        int dm_width;
        if (TopActivity.topActivity != null) {
            dm_width = TopActivity.topActivity.dm_width;
        } else {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            mDisplay.getMetrics(outMetrics);
            dm_width = outMetrics.widthPixels;
        }
        // This local popup shadows the field, so the settings menu stored in mPopupWindow is
        // untouched. Its width is 80 percent of the screen, for example 1080 px gives 864 px.
        final PopupWindow mPopupWindow = new PopupWindow(menuView, (int) (dm_width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String declaration = edt_description.getText().toString();
                // Empty input only shakes the field and leaves the popup open.
                if (TextUtils.isEmpty(declaration)) {
                    Animation animation = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.game_shake);
                    edt_description.startAnimation(animation);
                } else {
                    mPopupWindow.dismiss();
                    // The new text is shown before the server answers; updateMotto puts the old
                    // motto back if the server reports failure.
                    txt_declaration.setText(declaration);
                    // Ampersands are sent as &amp; in the posted motto, while the screen keeps the
                    // raw text.
                    declaration = declaration.replace("&", "&amp;");
                    String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "set_mymotto");
                    DeviceUtil.logMsg("修改我的宣言:" + url);
                    url = url.replace("[userid]", MarsControl.getSingleton().account);
                    url = url.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
                    Map map = new HashMap<String, String>();
                    map.put("motto", declaration);
                    // Replies come back as handler message 4 on success or 5 on failure.
                    OkhttpRequest.getInstance().postInit(url, handler, map, 4, 5);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        edt_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text inserted by this change runs from start to the cursor. If any character
                // of it fails isAllowedText, only that inserted run is removed. The delete re-enters
                // this listener, and that nested call sees an empty run and skips the check. A
                // pure deletion also gives an empty run.
                int index = edt_description.getSelectionStart();
                String indexString = edt_description.getText().toString().substring(start, index);
                if (!indexString.equals("") && !isAllowedText(indexString)) {
                    Toast.makeText(HomePageActivity.this, " 请勿输入非法表情 ", Toast.LENGTH_SHORT).show();
                    Editable edit = edt_description.getText();
                    edit.delete(start, index);
                }
                int lenth = edt_description.getText().toString().length();
                // The counter shows the current length over 27, for example five characters give
                // "5/27".
                txt_count.setText(lenth + "/27");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // initPopupWindow dims the window to 0.9 before the popup appears, and onDismiss restores
        // it.
        initPopupWindow(mPopupWindow, R.style.AnimationGamePw);
        mPopupWindow.showAtLocation(main_header_function, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the whole activity window's opacity: 0.9 while a popup is up and 1 after it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * Shared setup for both popups. Focusable plus a non-null background lets outside touches and
     * the back key dismiss the popup, and the dismiss listener routes to onDismiss.
     */
    private PopupWindow initPopupWindow(PopupWindow mPopupWindow, int animStyle) {
        mPopupWindow.setAnimationStyle(animStyle);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(this);
        // Dimming happens here, not at show time, so both callers call this right before showing
        // their popup.
        backgroundAlpha(0.9f);
        return mPopupWindow;
    }

    /**
     * 只能输入字母,数字和汉字
     *
     * @param content 输入的内容
     */
    private boolean isAllowedText(String content) {
        // Each character must pass either the ASCII check or the Chinese check; the first failing
        // character ends the loop with false, and an empty string returns true.
        boolean bool = true;
        for (int i = 0; i < content.length(); i++) {
            if (CommonUtil.getInstance().chatasciiString(content.charAt(i)) ||
                    CommonUtil.getInstance().chineseString(content.charAt(i) + "")) {
            } else {
                bool = false;
                break;
            }
        }
        return bool;
    }

    public void setAnim() {
        // Moves the view from its place down by 20 percent of its own height and back, with each
        // leg taking 500 ms and repeating forever.
        final TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, .2f);

        tran.setDuration(500);
        tran.setRepeatCount(Animation.INFINITE);
        tran.setRepeatMode(Animation.REVERSE);
        iv_modify.setAnimation(tran);
        tran.start();
    }

    /**
     * A null gameInfo means only the score changed, so only the score text and mScore are updated.
     * Otherwise stats are refreshed as in baseInfo, leaving player_count and the motto as they
     * are.
     */
    public void updateInfo(Game.GConnEventData_UserGameInfo gameInfo, int score) {
        if (gameInfo == null) {
            txt_integral_value.setText(score + "");
            mScore = score;
        } else {
            err_question_count = gameInfo.err_question_count;
            // This depends on the adapter from initData; unlike baseInfo there is no null check
            // here.
            adapter.resetInfo(player_count, err_question_count);
            adapter.notifyDataSetChanged();
            int period = readPeriod();
            txt_experience_value.setText(gameInfo.experience + "");
            txt_title_value.setText(getLevel(gameInfo.experience)[0]);
            txt_through_value.setText(period == 2 ? gameInfo.passed_scene_middle + "" : gameInfo.passed_scene_primary + "");
            txt_integral_value.setText(gameInfo.score + "");
            mScore = gameInfo.score;
            mExperience = gameInfo.experience;
            passed_scene_primary = gameInfo.passed_scene_primary;
            passed_scene_middle = gameInfo.passed_scene_middle;
            hadPassNumber = period == 2 ? passed_scene_middle : passed_scene_primary;
            txt_experience_bar.setText(getLevel(gameInfo.experience)[1]);
            grade_bar.setMax(Integer.parseInt(getLevel(gameInfo.experience)[2]));
            grade_bar.setProgress(gameInfo.experience);
        }
    }

    /**
     * Parses the set-motto reply. On success, the server's data becomes the stored motto. On
     * failure, the screen goes back to the stored motto and the bouncing animation restarts. A
     * parse error is only logged, so the edited text stays on screen.
     */
    public void updateMotto(String motto) {
        try {
            JSONObject json = new JSONObject(motto);
            boolean result = json.getBoolean("result");
            if (result) {
                this.motto = json.getString("data");
            } else {
                txt_declaration.setText(this.motto);
                setAnim();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    /**
     * Only the pass count for the given period is replaced; period 2 means middle and any other
     * value means primary. The displayed label and hadPassNumber follow that period.
     */
    public void regetPassScene(int period, int passed_scene) {
        if (period == 2) {
            this.passed_scene_middle = passed_scene;
            txt_through_key.setText("已闯关(中) : ");
        } else {
            this.passed_scene_primary = passed_scene;
            txt_through_key.setText("已闯关(小) : ");
        }
        hadPassNumber = passed_scene;
        txt_through_value.setText(hadPassNumber + "");
    }

    public void updateErrorCount(int count) {
        // The count is subtracted with no lower bound; for example, 5 errors minus 2 leaves 3, and
        // a result of 0 or less makes the second card show the no-errors toast.
        err_question_count = err_question_count - count;
        adapter.resetInfo(player_count, err_question_count);
        adapter.notifyDataSetChanged();
    }


    /**
     * Each call builds a new dialog and stores it in poetryDialog, which parseJoinRank later
     * dismisses.
     */
    private void showDialog() {
        poetryDialog = new PoetryDialog(this, R.style.dialog, new JoinRankCallback() {
            @Override
            public void setJoin(boolean isJoin) {
                String set_join_ranking = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "set_join_ranking");
                DeviceUtil.logMsg("set_join_ranking:" + set_join_ranking);
                set_join_ranking = set_join_ranking.replace("[userid]", MarsControl.getSingleton().account);
                set_join_ranking = set_join_ranking.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
                // The choice is sent as 1 for joining and 0 for not joining, and both success and
                // failure replies arrive as message 6.
                set_join_ranking = set_join_ranking.replace("[join_ranking]", isJoin ? "1" : "0");
                OkhttpRequest.getInstance().boutiqueRequest(set_join_ranking, handler, 6, 6);
            }
        });
        // Touching outside does not close the dialog; it is dismissed in parseJoinRank's finally
        // block.
        poetryDialog.setCanceledOnTouchOutside(false);
        poetryDialog.show();
    }

    /**
     * On success, opens the leaderboard with the cached pass count, score, experience and motto.
     * The dialog is dismissed on every path, including a parse error.
     */
    public void parseJoinRank(String data) {
        try {
            JSONObject json = new JSONObject(data);
            boolean result = json.getBoolean("result");
            if (result) {
                Intent toLeaderboard = new Intent(this, LeaderboardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("passed_scene", hadPassNumber);
                bundle.putInt("mScore", mScore);
                bundle.putInt("mExperience", mExperience);
                bundle.putString("motto", motto);
                toLeaderboard.putExtras(bundle);
                startActivity(toLeaderboard);
            } else {
                Toast.makeText(HomePageActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseJoinRank error " + e.getLocalizedMessage());
        } finally {
            poetryDialog.dismiss();
        }
    }

}
