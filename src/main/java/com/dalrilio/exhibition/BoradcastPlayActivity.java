/*
 * Plays one video full screen from a URL passed in the intent, and keeps the screen on. onCreate
 * inflates the player layout into the binding's container and builds an idle player on it with
 * noPlay. It then sets tvStatus to 1 and, when a URL was passed, replaces that player through
 * playEvent with one that loads the source and starts. The player calls back through changeState,
 * which closes the screen, and onDestroy releases whichever player is current.
 */
package com.dalrilio.exhibition;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.selbezo.databinding.TvshowBinding;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.renlelin.Interface.TVShowInterface;
import com.renlelin.video.MyPlayerView;
import com.dalrilio.BaseActivity;

/**
 * 功能：播放视频
 */

public class BoradcastPlayActivity extends BaseActivity implements TVShowInterface {
    private View rootView;
    private MyPlayerView player;//视频播放
    /**
     * Passed to the player as its seeding status; onCreate sets it to 1 before playEvent reads it.
     */
    public int tvStatus = 0;
    private boolean isMP4;//是否是MP4格式
    private String url;
    private TvshowBinding mbind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both window calls come before super.onCreate and the content view, since a window
        // feature must be requested before any content is added.
        super.onCreate(savedInstanceState);
        mbind = DataBindingUtil.setContentView(this, R.layout.tvshow);
        getLayoutInflater();
        // Inflated with no parent so it can be added to lyFragment; both player instances are
        // built on this same view.
        rootView = LayoutInflater.from(BoradcastPlayActivity.this).inflate(R.layout.tvshow_player, null);
        mbind.lyFragment.addView(rootView);
        url = getIntent().getStringExtra("url");
        isMP4 = getIntent().getBooleanExtra("isMP4", false);
        noPlay();
        tvStatus = 1;
        if (!TextUtils.isEmpty(url)) {
            playEvent(url);
        }
    }

    /**
     * 没有播放时也加载播放器布局
     */
    private void noPlay() {
        player = new MyPlayerView(BoradcastPlayActivity.this, rootView);
        // The idle player keeps touch off; playEvent turns touch back on for the playing one.
        player.setScaleType(0).hideMenu(true).forbidTouch(true);//禁用播放器触摸事件
        player.showPrompt(true);
    }

    private void initData() {
        playEvent(url);
    }

    /**
     * 播放视频
     */
    private void playEvent(String liveUrl) {
        Log.e("yang", "播放视频 url：" + liveUrl);
        // Replaces the idle player made in noPlay; onDestroy only releases the instance held in
        // the field.
        player = new MyPlayerView(this, rootView);
        if (isMP4) {
        }
        player.setScaleType(0).hideMenu(true).forbidTouch(false).showThumbnail(new OnShowThumbnailListener() {
            @Override
            public void onShowThumbnail(ImageView ivThumbnail) {
                // Loads the placeholder from a drawable resource URI into the thumbnail view shown
                // before playback.
                Glide.with(BoradcastPlayActivity.this)
                        .load("android.resource://com.selbezo/drawable/play_bg")
                        .into(ivThumbnail);
            }
        }).setPlaySource(liveUrl).startPlay();
        player.setTVShowInterface(this);
        player.topbarState(true);
        //显示住播提示
        player.showPrompt(false);
        //默认跟随亮度
        player.defaultBrightness();
        //设置种子播放状态
        player.setSeedingStatus(tvStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
            player = null;
        }
    }

    @Override
    public void changeState(boolean island) {
        // The flag is ignored; any state change reported by the player ends the activity.
        finish();
    }
}
