/*
 * Shows one lesson: its video and details, with two tabs below them. onCreate binds the views and
 * sets up the ExoMedia VideoView with custom controls. It then fetches the lesson on a worker
 * thread, and mHandler passes the reply string to parseData, which fills the text views and starts
 * playback. The intro panel's pixel height is kept in topY, which parseData sets and which
 * regetIntroHeight and foldHeader later change or animate. Tab taps switch the fragment, recolor
 * the labels and slide the underline. onStop and onStart pause and resume playback through
 * currentPosition and pausedInOnStop.
 */
package com.dalrilio.boutique;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CoursePlayerView;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.fragment.ClassLessonMsgRecordFragment;
import com.dalrilio.fragment.ClassLessonWatchHistoryFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClassLessonPlayActivity extends BaseActivity implements TVShowInterface, View.OnClickListener, ClassLessonInterface {

    private ImageView line;
    private TextView txt_watch, txt_intro, txt_title, txt_teacher, txt_play_count, txt_grade;
    private LinearLayout ly_player, ly_courseIntro, ly_top;
    private RelativeLayout rl_introdution, exomedia_layout;
    private View rootView;

    /**
     * 直播播放器
     **/
    private CoursePlayerView player;

    private VideoView mVideoView;
    /**
     * True while the intro text shows all its lines; false while it is cut to one line.
     */
    private boolean isExpansion;
    private CustomVideoControls customVideoControls;
    /**
     * Playback position in milliseconds, truncated to int. pausePlay saves it, and onStart and
     * playEvent read it back.
     */
    private int currentPosition;
    private ImageView iv_expansion;
    private ClassLessonWatchHistoryFragment watchHistoryFragment;
    private ClassLessonMsgRecordFragment msgRecordFragment;
    /**
     * Selected tab: 0 is the watch-history tab and 1 is the message tab. It changes only together
     * with currIndex in lineMove.
     */
    private int typeDetail;
    private int weike_id;
    public TextView txt_message;
    private int lineCount;
    /**
     * Set true once the video plays to its end; it is never reset here.
     */
    public boolean hadFinishPlay;

    /**
     * Runs on the thread that built the activity. what 1 carries the response string to parse, and
     * 2 and 3 each show their own failure toast. Any other code is ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    parseData((String) msg.obj);
                    break;
                case 2:
                    Toast.makeText(ClassLessonPlayActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ClassLessonPlayActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only when pausePlay actually paused a playing video. onStart clears it after resuming,
     * so a video the user had paused stays paused.
     */
    private boolean pausedInOnStop = false;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws. initView must
        // then run before initData, which uses mVideoView, and initCursorPos needs the line view
        // bound.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.boutique_classlesson_play);

        // Registers this activity in a shared list; onDestroy removes it again.
        OverallSituation.contextList.add(ClassLessonPlayActivity.this);
        initView();
        initData();
        initCursorPos();
        // Opens on the watch-history tab, which matches typeDetail's default of 0.
        initWatchHistoryFragment();
    }

    private void initView() {
        ly_player = (LinearLayout) findViewById(R.id.ly_player);
        ly_courseIntro = (LinearLayout) findViewById(R.id.ly_courseIntro);
        exomedia_layout = (RelativeLayout) findViewById(R.id.exomedia_layout);
        mVideoView = (VideoView) exomedia_layout.findViewById(R.id.exomedia_videoview);

        rl_introdution = (RelativeLayout) findViewById(R.id.rl_introdution);

        txt_watch = (TextView) findViewById(R.id.txt_watch);
        txt_intro = (TextView) findViewById(R.id.txt_intro);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_teacher = (TextView) findViewById(R.id.txt_teacher);
        txt_play_count = (TextView) findViewById(R.id.txt_play_count);
        txt_grade = (TextView) findViewById(R.id.txt_grade);
        iv_expansion = (ImageView) findViewById(R.id.iv_expansion);
        txt_message = (TextView) findViewById(R.id.txt_message);
        ly_top = (LinearLayout) findViewById(R.id.ly_top);
        line = (ImageView) findViewById(R.id.line);

        txt_watch.setOnClickListener(this);
        txt_message.setOnClickListener(this);
        iv_expansion.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initData() {
        customVideoControls = new CustomVideoControls(this);
        customVideoControls.setTvshowstate(this, this);
        customVideoControls.setTitle("i dont know");
        mVideoView.setControls(customVideoControls);
        // The control bar starts hidden.
        customVideoControls.ly_control.setVisibility(View.GONE);

        setListenner();
        mVideoView.setPreviewImage(R.drawable.play_bg); //预览图

        requestClsLesson();

    }

    /**
     * Runs only with a network and a non-empty session value. Without a session nothing is sent
     * and no message appears. A missing weike_id extra is sent as 0.
     */
    private void requestClsLesson() {
        if (Control.getSingleton().isNetworkAvailable(this)) {
            if (OkhttpRequest.getInstance() != null && !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {

                weike_id = getIntent().getIntExtra("weike_id", 0);
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getweikeinfo");
                final Map<String, String> map = new HashMap<>();
                map.put("weike_id", weike_id + "");
                // The request runs off the main thread, and mHandler brings its result back to it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueWeikeList(url, mHandler, map);
                    }
                }).start();
            }

        } else {
            Toast.makeText(this, "当前无可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prepared and completion events reset the controls' pause button so it fits a fresh start or
     * a finished video. The error listener does nothing with the exception.
     */
    private void setListenner() {
        mVideoView.setOnPreparedListener(new OnPreparedListener() {  //视频准备完成
            @Override
            public void onPrepared() {
                customVideoControls.resetPauseBtnEventForRestart();
            }
        });

        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                hadFinishPlay = true;
                customVideoControls.resetPauseBtnEventForFinish(mVideoView);
            }
        });

        mVideoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {

                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            // Toggles between one line and unlimited lines, then lets regetIntroHeight resize the
            // panel after the new layout.
            case R.id.iv_expansion:
                if (isExpansion) {
                    isExpansion = false;
                    iv_expansion.setImageResource(R.drawable.icon_select);
                    txt_intro.setMaxLines(1);
                    txt_intro.requestLayout();
                } else {
                    isExpansion = true;
                    iv_expansion.setImageResource(R.drawable.icon_not_select);
                    txt_intro.setMaxLines(Integer.MAX_VALUE);
                    txt_intro.requestLayout();
                }
                regetIntroHeight();
                break;
            case R.id.txt_watch:
                // Acts only when the tab actually changes. This keeps typeDetail and currIndex in
                // step, and lineMove relies on that.
                if (typeDetail == 1) {
                    typeDetail = 0;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail); //动画移动
                    initWatchHistoryFragment();
                }
                break;
            case R.id.txt_message:
                if (typeDetail == 0) {
                    typeDetail = 1;
                    textChangeColor(typeDetail);
                    lineMove(typeDetail);
                    initMsgRecordFragment();
                }
                break;
        }
    }

    /**
     * Posted so that getLineCount reflects the new maxLines after layout. Expanding adds (lines −
     * 1) × line height to topY, and collapsing subtracts the same amount using the count saved at
     * expansion. For example, with a 200 px panel, 40 px lines and 4 lines, expanding gives 200 +
     * 3×40 = 320, and collapsing gives back 200.
     */
    private void regetIntroHeight() {
        rl_introdution.post(new Runnable() {
            @Override
            public void run() {
                if (txt_intro.getLineCount() > 1) {
                    iv_expansion.setImageResource(R.drawable.icon_not_select);
                    lineCount = txt_intro.getLineCount();
                    topY = topY + (lineCount - 1) * txt_intro.getLineHeight();
                } else {
                    iv_expansion.setImageResource(R.drawable.icon_select);
                    topY = topY - (lineCount - 1) * txt_intro.getLineHeight();
                }
                Log.e("ClassLessonPlay", "regetIntroHeight topY:" + topY + " txt_intro.getLineHeight():" + txt_intro.getLineHeight() + " lineCount:" + lineCount);
                // The panel height is set directly from topY, so topY must always hold the current
                // intended height.
                rl_introdution.getLayoutParams().height = topY;
                rl_introdution.requestLayout();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //恢复
        if (mVideoView != null) {
            // The position is read before deciding to resume. Playback resumes only if pausePlay
            // paused it and the position is non-zero, so the first start after onCreate does
            // nothing here.
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (pausedInOnStop && currentPosition != 0) {
                playEvent();
                pausedInOnStop = false;
            }
        }
    }

    /**
     * Restarts the view and then seeks back to the position pausePlay saved.
     */
    protected void playEvent() {
        if (mVideoView != null) {
            mVideoView.restart();
            mVideoView.seekTo(currentPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlay();
    }

    /**
     * description：暂停视频的播放
     */
    public void pausePlay() {
        if (mVideoView != null) {
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                pausedInOnStop = true;
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference and removes the activity from the shared list it joined in onCreate.
        player = null;
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back only returns to portrait and updates the full-screen icon,
                // and the event counts as handled. In portrait, Back takes the default path.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    changeState(true);
                    customVideoControls.setFullScreenIcon();
                } else {
                    return super.onKeyDown(keyCode, event);
                }

                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void changeState(boolean island) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ly_courseIntro.setVisibility(View.VISIBLE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ly_courseIntro.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoBack() {
        // In landscape this returns to portrait; only in portrait does it close the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeState(true);
        } else {
            ClassLessonPlayActivity.this.finish();
        }
    }

    @Override
    public void homework() {

    }

    /**
     * Creates the fragment and adds it to ly_fragment only once, on first use. Both fragments are
     * then hidden and the target shown again in the same transaction, so only one is visible.
     */
    private void initWatchHistoryFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (watchHistoryFragment == null) {
            watchHistoryFragment = new ClassLessonWatchHistoryFragment(this);
            transaction.add(R.id.ly_fragment, watchHistoryFragment);
        }
        hideFragment(transaction);
        transaction.show(watchHistoryFragment);
        transaction.commit();
    }

    private void initMsgRecordFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (msgRecordFragment == null) {
            msgRecordFragment = new ClassLessonMsgRecordFragment(this);
            transaction.add(R.id.ly_fragment, msgRecordFragment);
        }
        hideFragment(transaction);
        transaction.show(msgRecordFragment);
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (watchHistoryFragment != null) {
            transaction.hide(watchHistoryFragment);
        }
        if (msgRecordFragment != null) {
            transaction.hide(msgRecordFragment);
        }
    }

    /**
     * flag is 0 while the intro panel is shown and 1 once it is folded. topY is the panel's height
     * in pixels.
     */
    int flag;
    int topY;

    /**
     * Each direction runs only from the opposite state, so repeated calls with the same argument
     * do nothing. Height and scaleY animate together over 300 ms. The update listener writes each
     * height into the layout params, and the end listener sets the final visibility.
     */
    public void foldHeader(final boolean isHide) {
        AnimatorSet animatorSet = null;
        if (isHide) {

            if (flag == 0) {
                flag = 1;
                animatorSet = new AnimatorSet();
                Log.e("ClassLessonPlay", "rl_top.getHeight:" + rl_introdution.getHeight() + " topY:" + topY);

                // Shrinks from the saved height to 0 while scaling to 0, so the content below
                // moves up as the panel collapses.
                final ValueAnimator va = ValueAnimator.ofInt(topY, 0);// 高度变化
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(rl_introdution, "scaleY", 1f, 0f);// 缩放值变化
                animatorSet.playTogether(va, scaleVa);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int) va.getAnimatedValue();
                        rl_introdution.getLayoutParams().height = h;
                        rl_introdution.requestLayout();
                    }
                });
                va.setDuration(300);
                animatorSet.setDuration(300);
                animatorSet.start();

            }
        } else {
            if (flag == 1) {
                flag = 0;
                animatorSet = new AnimatorSet();
                // The panel is made visible before growing, since folding left it GONE.
                rl_introdution.setVisibility(View.VISIBLE);

                final ValueAnimator va = ValueAnimator.ofInt(0, topY);// 高度变化
                ValueAnimator scaleVa = ObjectAnimator.ofFloat(rl_introdution, "scaleY", 0f, 1f);// 缩放值变化
                animatorSet.playTogether(va, scaleVa);
                animatorSet.setDuration(300);
                animatorSet.start();
                // The listener is attached just after start, but it still gets every frame,
                // because frames arrive later on the main thread.
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int h = (int) va.getAnimatedValue();
                        rl_introdution.getLayoutParams().height = h;
                        rl_introdution.requestLayout();
                    }
                });
                va.setDuration(300);
            }
        }
        // Only one of the two branches above built a set; when neither did, there is nothing to
        // listen to.
        if (animatorSet != null) {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isHide) {
                        rl_introdution.setVisibility(View.GONE);
                    } else {
                        rl_introdution.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }


    /**
     * Expects code 200 with data as a JSON string, which is parsed a second time. A missing key or
     * a wrong type throws, which is only logged, and any fields already set keep their new text.
     */
    protected void parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.getInt("code") == 200) {
                JSONObject info = new JSONObject(json.getString("data"));
                txt_intro.setText(info.getString("description"));
                txt_title.setText(info.getString("title"));
                txt_teacher.setText(info.getString("username"));
                txt_play_count.setText(info.getInt("view_count") + "");
                // Grade, subject and publish time share one view, separated by two spaces.
                txt_grade.setText(info.getString("grade") + "  " + info.getString("subject") + "  " + info.getString("public_time"));
                String videoUrl = info.getString("file_resid");
                //播放
                if (!TextUtils.isEmpty(videoUrl)) {
                    mVideoView.setPreviewImage(R.drawable.play_bg); //预览图
                    // Off Wi-Fi the URL goes to the controls instead of starting, so playback
                    // waits for the user. On Wi-Fi it starts at once.
                    if (!(CommonUtils.isWifi(this))) {
                        customVideoControls.notPlay(mVideoView, videoUrl, true);
                    } else {
                        mVideoView.setVideoURI(Uri.parse(videoUrl));
                        mVideoView.start();
                    }
                } else {
                    Toast.makeText(this, "没有可播放的视频源", Toast.LENGTH_SHORT).show();
                }
                /**
                 * 收缩展开
                 */
                rl_introdution.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txt_intro.getLineCount() <= 1) { //小于等于1行 文字不需要 展开图标
                            iv_expansion.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(txt_intro.getText().toString())) {
                                txt_intro.setMaxLines(0);
                                txt_intro.requestLayout();
                            }
                        } else {
                            txt_intro.setMaxLines(1);
                            txt_intro.requestLayout();
                        }
                        // The second post reads the height only after the maxLines change above
                        // has been laid out. topY is therefore the collapsed height that
                        // regetIntroHeight and foldHeader start from.
                        rl_introdution.post(new Runnable() {
                            @Override
                            public void run() {
                                topY = rl_introdution.getHeight();
                            }
                        });
                    }
                });
            } else {
                // If res_status is absent, getBoolean throws and the message toast below is
                // skipped.
                if (!json.getBoolean("res_status")) {
                }
                Toast.makeText(ClassLessonPlayActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("ClassLessonPlay", "JSONException error :" + e.getLocalizedMessage());
        }

    }


    private void playEvent(String liveUrl) {
        player = new CoursePlayerView(this, rootView);
        player.setScaleType(0).hideMenu(true).forbidTouch(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(ClassLessonPlayActivity.this)
                                .load("android.resource://com.selbezo/drawable/play_bg")
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(liveUrl).startPlay();
        player.setTVShowInterface(this);
        player.topbarState(true);
        player.showPrompt(false);
        player.defaultBrightness();
    }

    /**
     * Both labels are reset to gray before one is highlighted: position 0 highlights the watch
     * label and any other value the message label.
     */
    private void textChangeColor(int position) {
        txt_watch.setTextColor(getResources().getColor(R.color.font_gray));
        txt_message.setTextColor(getResources().getColor(R.color.font_gray));
        if (position == 0) {
            txt_watch.setTextColor(getResources().getColor(R.color.work));
        } else {
            txt_message.setTextColor(getResources().getColor(R.color.work));
        }
    }

    /**
     * bmpw is the underline width, offset is its left margin inside a half-screen tab, and
     * currIndex is the tab it is currently under.
     */
    private int bmpw = 0;
    private int offset = 0;
    private int currIndex = 0;

    /**
     * The underline is half the screen wide and 6 px high. Its width is read in a post, after
     * layout has measured it.
     */
    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;// 获取分辩率宽度
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenW / 2, 6);
        line.setLayoutParams(params);

        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();// 获取图片宽度
                // Centers the underline in one half. With a 1080 px screen, the width is set to
                // 540, so a measured 540 gives (540 − 540) / 2 = 0.
                offset = (screenW / 2 - bmpw) / 2;// 计算偏移量
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);// 设置动画初始位置
            }
        });

    }

    /**
     * one is the distance from the first tab's underline to the second's: offset×2 + bmpw, so 0×2
     * + 540 = 540 on a 1080 px screen. Moving to tab 1 slides from offset to one, and back to tab
     * 0 slides from one to 0. The caller must pass the tab not already selected, or no animation
     * is created.
     */
    private void lineMove(int position) {
        int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
        Animation animation = null;
        switch (position) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                }
                break;
        }
        currIndex = position;
        // A TranslateAnimation does not move the view itself, so fill-after keeps it drawn at its
        // end position.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        line.startAnimation(animation);
    }
}
