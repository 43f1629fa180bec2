/*
 * Plays one video streamed from a resource URL and reports a view to the server once enough time
 * has passed. onCreate builds the VideoView with CustomVideoControls and attaches listeners;
 * initData then reads the intent extras, builds the URL, starts playback and records the start
 * time. For type 3 a background thread reads the duration after 20 seconds. onStop saves the
 * position, pauses and calls addPlayCountNum, which sends a view-log request when the time since
 * start exceeds half the duration. onStart resumes from the saved position after a stop, and
 * get_data handles the request's result on the UI thread.
 */
package com.dalrilio.boutique;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.CustomVideoControls;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.official.http.OkhttpRequest;

import org.json.JSONObject;

public class SinglePlayer extends BaseActivity implements ClassLessonInterface {
    /**
     * Resource id substituted into the download URL's "[resourceid]" placeholder.
     */
    private String videoResId;
    private CustomVideoControls customVideoControls;
    private int currentPosition;
    private VideoView mVideoView;
    /**
     * Set in onStop and cleared in onStart, so playback resumes only after the activity was
     * actually stopped.
     */
    boolean pausedInOnStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the player is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classlesson_exomedia_layout);
        OverallSituation.contextList.add(this);
        initView();
        setListenner();

        // Needs mVideoView and the controls created by initView.
        initData();
    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.exomedia_videoview);
        customVideoControls = new CustomVideoControls(this);
        customVideoControls.setTvshowstate(this);
        customVideoControls.setTitle("i dont know");
        customVideoControls.setFullScreenIconGone();
        mVideoView.setControls(customVideoControls);
        // The controls' ly_control area starts hidden.
        customVideoControls.ly_control.setVisibility(View.GONE);
        setListenner();

    }

    private void setListenner() {
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Once the stream is ready the pause button is reset and the controls start
                // tracking buffering on mVideoView.
                customVideoControls.resetPauseBtnEventForRestart();
                customVideoControls.bufferEvent(mVideoView);
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // At the end of playback the controls' pause button is reset for the finished
                // video.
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

    private void initData() {
        videoResId = getIntent().getStringExtra("url");
        vid = getIntent().getStringExtra("id");
        cid = getIntent().getStringExtra("courseid");
        // Duration in seconds, matching the elapsed seconds in addPlayCountNum; the default 0
        // stops any view log unless the type 3 thread fills it in.
        duiation = getIntent().getIntExtra("duiation", 0);
        // Defaults to 2; it is substituted into the "[type]" placeholder of the view-log URL and
        // selects the duration thread below.
        type = getIntent().getIntExtra("type", 2);
        String url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
        // A missing "url" extra leaves videoResId null, and String.replace then throws a
        // NullPointerException.
        url = url.replace("[resourceid]", videoResId);
        mVideoView.setPreviewImage(R.drawable.play_bg);
        mVideoView.setVideoURI(Uri.parse(url));
        // Start time of playback, measured from the start request, so buffering time counts as
        // watched time.
        time = System.currentTimeMillis();
        mVideoView.start();
        if (type == 3) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mVideoView != null) {
                            // Sleeps 20 seconds, then reads the duration from the player.
                            Thread.sleep(20 * 1000);
                            // the activity may have been destroyed while sleeping
                            VideoView videoView = mVideoView;
                            if (videoView != null) {
                                // The cast applies before the division: getDuration's milliseconds
                                // become seconds, e.g. 95000 ms gives 95.
                                duiation = (int) videoView.getDuration() / 1000;
                                Log.e("dahui", "duiation:---------------" + duiation);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Ids taken from the "id" and "courseid" extras; vid fills "[targetid]" in the view-log URL.
     */
    String vid = "", cid = "";
    int type = 2;
    long time = 0;
    int duiation = 0;
    /**
     * Bound to the main thread because it is created during activity construction; message 1's
     * string is read but not used, while 2 and 3 show toasts.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    break;
                case 2:
                    Toast.makeText(SinglePlayer.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SinglePlayer.this, "网络流错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Example: cid "12" and vid "7" request url + "?cid=12&vid=7", with the values appended
     * unencoded; nothing is sent without a session value, and without a network only a prompt is
     * shown.
     */
    private void addPlayCount(String cid, String vid) {
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "course_addplay");
        if (Control.getSingleton().isNetworkAvailable(SinglePlayer.this)) {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                final String finalCid = cid;
                final String finalVid = vid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkhttpRequest.getInstance().boutiqueBuyList(url + "?cid=" + finalCid + "&vid=" + finalVid, mHandler);
                    }
                }).start();
            }
        } else {
            CommonUtil.getInstance().promptInfo(mVideoView, SinglePlayer.this, "当前无可用网络");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mVideoView != null && pausedInOnStop) {
            playEvent();
            pausedInOnStop = false;
        }
    }

    /**
     * Restarts playback, then jumps to the millisecond position saved in onStop.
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
        if (mVideoView != null) {
            pausedInOnStop = true;
            // The long position in milliseconds is narrowed to int for seekTo.
            currentPosition = (int) mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            // Runs on every stop; neither time nor duiation is reset, so each later stop past the
            // threshold sends the log again.
            addPlayCountNum();
        }
    }


    @Override
    public void gotoBack() {
        // Returns to portrait before closing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    @Override
    public void homework() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change delivered here closes the player.
        finish();
        Log.e("yang", "onConfigurationChanged");
    }

    @Override
    protected void onDestroy() {
        // Releases the player and clears the references; the type 3 thread checks mVideoView after
        // its sleep.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
            customVideoControls = null;
        }
        OverallSituation.contextList.remove(this);
    }

    /**
     * Holds the last parsed view-log response; written on the UI thread in get_data.
     */
    JSONObject json;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, back first requests portrait; super still handles the key
                // afterwards.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addPlayCountNum() {
        Log.e("dahui", (System.currentTimeMillis() - time) / 1000 + "----------111");
        Log.e("dahui", duiation + "----------222");
        // Elapsed seconds use integer division of milliseconds. Example: duiation 120 and 70
        // seconds elapsed gives 70 > 60, so the log is sent; at 50 seconds it is not.
        if (duiation > 0 && time > 0 && ((System.currentTimeMillis() - time) / 1000) > duiation * 0.5) {
            Log.e("dahui", "jjjjjj----------444");
            addPlayCount();
        }
    }

    private void addPlayCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The placeholders become: "[type]" the type extra, "[targetid]" vid, "[classid]"
                // "0" and "[device]" "2".
                String url = ClientConnImp.getSingleton().NetQueryWebApi("view_log", "add_video_viewlog");
                url = url.replace("[type]", type + "");
                url = url.replace("[targetid]", vid + "").replace("[classid]", "0").replace("[device]", "2");
                // Blocking GET with the session cookie, run on this worker thread.
                String data = OkhttpRequest.getInstance().httpGetCookieString(url);

                Log.e("dahui", "add_video_viewlog:" + url);
                // quit is called before loop, so loop returns at once and the thread ends after
                // get_data has posted its work to the UI thread.
                Looper.prepare();
                get_data(data);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }


    /**
     * Parses on the UI thread. Example: {"status":"fail","errmsg":"x"} shows "x" over
     * TopActivity.topActivity, while null data or malformed JSON is dropped silently by the empty
     * catch.
     */
    private void get_data(final String data) {
        Log.e("dahui", "add_video_viewlog==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (!json.getString("status").equals("ok")) {
                        Toast.makeText(TopActivity.topActivity, json.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

}
