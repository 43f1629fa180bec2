/*
 * Plays the video at the intent's "videoPath" in the platform VideoView with a MediaController,
 * showing a loading spinner until the stream is prepared. It also overlays the rate of received
 * data. A Timer thread samples the traffic counters once a second in showNetSpeed and posts the
 * formatted text as message 3 to mhandler, which writes it to txt_netspeed on the main thread.
 * onDestroy stops playback, cancels the timer and nulls mhandler, so a tick that still runs posts
 * nothing.
 */
package com.renlelin.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.selbezo.R;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ClassSpaceVideoPlayActivityLowerVersion extends BaseActivity {

    private VideoView mVideoView;
    private String videoPath;
    private MediaController controller;
    public boolean hadFinishPlay;
    private TextView currentTimeTextView;
    private ProgressBar progress_loading;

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
        setContentView(R.layout.class_space_video_play_lower_version);

        mVideoView=(VideoView)findViewById(R.id.mVideoView);
        progress_loading=(ProgressBar)findViewById(R.id.progress_loading);
        currentTimeTextView=(TextView)findViewById(R.id.exomedia_controls_current_time);

        videoPath=getIntent().getStringExtra("videoPath");
        currentNetspeed();
        initData();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initData() {
        // The listener can use controller even though controller is created below, because
        // preparation only begins after setVideoURI, and by then controller is assigned.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progress_loading.setVisibility(View.GONE);
                controller.setVisibility(View.VISIBLE);
            }
        });
        controller=new MediaController(this);
        mVideoView.setMediaController(controller);
        // A timeout of 0 keeps the controller shown until it is hidden explicitly.
        controller.show(0);

        mVideoView.setVideoURI(Uri.parse(videoPath));
        mVideoView.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 forces landscape; message 3 carries the speed string built by
                // showNetSpeed.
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

    private void changeScreen(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape the back key first requests portrait, and the key is still passed
                // to the superclass handler.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {                    //如果是横屏状态
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mhandler=null;
        if(mVideoView!=null){
            mVideoView.stopPlayback();
        }
        if (timer != null) {
            timer.cancel();
        }
        task = null;
        timer = null;
        controller=null;
        OverallSituation.contextList.remove(this);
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

        // The baseline is taken before scheduling, so the first tick after 1000 ms measures
        // roughly a one-second window.
        lastTotalRxKb = getTotalRxKb();
        lastTimeStamp = System.currentTimeMillis();
        // task and timer are created only when absent, so a repeated call does not schedule a
        // second timer.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }
    }

    private void showNetSpeed() {
        long nowTotalRxKb = getTotalRxKb();
        long nowTimeStamp = System.currentTimeMillis();
        // Kilobytes received times 1000, divided by elapsed milliseconds, gives whole KB per
        // second. For example, 1536 KB in 1000 ms gives 1536, shown below as "1.5 Mb/s", while 300
        // KB in 1000 ms gives "300 kb/s".
        long speed = ((nowTotalRxKb - lastTotalRxKb) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        // The field is read once into a local because onDestroy may set it to null on the main
        // thread while this runs on the timer thread.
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

            // The baseline advances only when a message is posted.
            lastTimeStamp = nowTimeStamp;
            lastTotalRxKb = nowTotalRxKb;
            handler.sendMessage(msg);

        }
    }

    private long getTotalRxKb() {
        // Returns 0 when per-uid statistics are unsupported; otherwise returns the device-wide
        // received byte total divided by 1024.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 :(TrafficStats.getTotalRxBytes()/1024);//转为KB
    }
}
