/*
 * Plays the video at the intent's "videoPath" in an ExoMedia VideoView driven by
 * CustomVideoControls, and overlays the rate of received data. The player callbacks drive the
 * screen: a video wider than it is tall posts message 1 to mhandler to force landscape, and
 * preparation and completion reset the controls' pause button. Completion also sets hadFinishPlay.
 * The activity implements TVShowInterface and ClassLessonInterface, and gotoBack restores portrait
 * and closes the screen. A Timer thread samples the traffic counters each second and posts the
 * rate as message 3, and onDestroy releases the player, cancels the timer and nulls mhandler.
 */
package com.renlelin.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.selbezo.R;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ClassSpaceVideoPlayActivity_2 extends BaseActivity implements DialogInterface.OnDismissListener,TVShowInterface,ClassLessonInterface {

    private VideoView mVideoView;
    private String videoPath;
    private CustomVideoControls customVideoControls;
    /**
     * Set to true when playback completes; nothing in this class resets it.
     */
    public boolean hadFinishPlay;

    private TextView txt_netspeed;
    private Timer timer;
    private long lastTimeStamp;
    private long lastTotalRxKb;
    private TimerTask task;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OverallSituation.contextList.add(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.class_space_video_play);

        mVideoView=(VideoView)findViewById(R.id.mVideoView);
        videoPath=getIntent().getStringExtra("videoPath");
        currentNetspeed();
        initData();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initData() {
        customVideoControls=new CustomVideoControls(this);
        // This activity is passed for both arguments, since it implements both callback interfaces
        // declared on the class.
        customVideoControls.setTvshowstate(this,this);
        customVideoControls.setTitle("i dont know");
        mVideoView.setControls(customVideoControls);
        customVideoControls.hideView();
        // Listeners are registered before the URI is set and playback starts, so the size, prepare
        // and completion callbacks for this load are not missed.
        setListenner();

        mVideoView.setVideoURI(Uri.parse(videoPath));
        mVideoView.start();
    }


    private void setListenner(){
        mVideoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight) {
                Log.e("yang","intrinsicWidth:"+intrinsicWidth+"　intrinsicHeight:"+intrinsicHeight);
                // Only a video wider than it is tall switches to landscape. A 1280x720 video posts
                // message 1, while 720x1280 or a square 720x720 keeps the current orientation.
                if (intrinsicWidth > intrinsicHeight) {
                    mhandler.obtainMessage(1).sendToTarget();
                }
            }
        });
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Runs each time a source finishes preparing, returning the controls' pause button
                // to its restart state.
                customVideoControls.resetPauseBtnEventForRestart();
            }
        });
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                hadFinishPlay=true;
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

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from the size listener and forces landscape; message 3 carries the
            // speed text from showNetSpeed.
            switch (msg.what) {
                case 1:
                    changeScreen();
                    break;
                case 2:
                    break;
                case 3:
                    String speed = (String) msg.obj;
                    txt_netspeed.setText(speed);
                    break;
            }
        }
    };

    /**
     * Set only when onStop paused a playing video, so onStart restarts playback only then, and a
     * video paused by the user stays paused.
     */
    private boolean pausedInOnStop;
    @Override
    protected void onStart() {
        super.onStart();
        if(mVideoView !=null){
            if(pausedInOnStop){
                mVideoView.start();
                pausedInOnStop=false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mVideoView !=null){
            if(mVideoView.isPlaying()){
                pausedInOnStop=true;
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler stops showNetSpeed from posting after destroy, because it reads the
        // field into a local and skips posting when that is null.
        mhandler=null;
        if(mVideoView!=null){
            mVideoView.release();
        }
        task = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        customVideoControls=null;
        OverallSituation.contextList.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape the back key first requests portrait, and the key is still passed
                // to the superclass handler.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  //如果是横屏状态
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void gotoBack() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  //如果是横屏状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        finish();
    }

    @Override
    public void homework() {

    }

    @Override
    public void changeState(boolean b) {

    }

    private void changeScreen(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void currentNetspeed(){
        txt_netspeed=(TextView)findViewById(R.id.txt_netspeed);
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    showNetSpeed();
                }
            };
        }

        // The baseline is taken before scheduling so the first tick, 1000 ms later, covers about
        // one second; task and timer are created only when absent.
        lastTotalRxKb = getTotalRxKb();
        lastTimeStamp = System.currentTimeMillis();
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }
    }

    private long getTotalRxKb() {
        // Returns 0 when per-uid statistics are unsupported; otherwise returns the device-wide
        // received byte total divided by 1024.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 :(TrafficStats.getTotalRxBytes()/1024);//转为KB
    }

    private void showNetSpeed() {
        long nowTotalRxKb = getTotalRxKb();
        long nowTimeStamp = System.currentTimeMillis();
        // Received KB times 1000, divided by elapsed ms, gives KB per second in whole numbers. For
        // example, 2048 KB in 1000 ms gives 2048, formatted below as "2.0 Mb/s", and 800 KB in
        // 1000 ms stays "800 kb/s".
        long speed = ((nowTotalRxKb - lastTotalRxKb) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        // The field is read once into a local because onDestroy may null it on the main thread
        // while this runs on the timer thread.
        Handler handler = mhandler;
        if(handler!=null){

            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = String.valueOf(speed) + " kb/s";

            if (speed > 1024) {
                double sizeMb = (double)speed / 1024;
                String speedM = new DecimalFormat("0.0").format(sizeMb) + " Mb/s";
                msg.obj=speedM;
            }else{
                msg.obj = String.valueOf(speed) + " kb/s";
            }

            // The baseline moves forward only when a message is actually posted.
            lastTimeStamp = nowTimeStamp;
            lastTotalRxKb = nowTotalRxKb;
            handler.sendMessage(msg);

        }
    }
}
