package com.renlelin.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.IjkVideoView;
import com.renlelin.Interface.TVShowInterface;
import com.selbezo.R;

/**
 * The live and TV player over an inflated tvshow_player: plays the source in video_view, shows the thumbnail until
 * the first frame, a spinner while loading, the prompt when there is nothing to play and a replay button when
 * playback ends or fails. A tap shows the control bar for three seconds; its screen button and the top bar's back
 * button switch full screen through TVShowInterface.changeState (true = back to portrait). In landscape the
 * player's container fills the screen.
 */
public class MyPlayerView implements View.OnClickListener, View.OnLayoutChangeListener, Runnable,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    private final Activity activity;
    private final View rootView;
    private final IjkVideoView videoView;
    private final View thumbnailBox;
    private final ImageView thumbnail;
    private final View playIcon;
    private final TextView prompt;
    private final View replayBox;
    private final TextView replayText;
    private final View loading;
    private final View topbar;
    private final View controller;
    private String url;
    /** 0 not started, 1 live, 2 a recording; -1 unknown, played as live. */
    private int status = -1;
    private TVShowInterface tvShowInterface;
    private boolean landscape;
    private int portraitHeight;

    public MyPlayerView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        videoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        thumbnailBox = rootView.findViewById(R.id.ll_bg);
        thumbnail = (ImageView) rootView.findViewById(R.id.iv_trumb);
        playIcon = rootView.findViewById(R.id.play_icon);
        prompt = (TextView) rootView.findViewById(R.id.txt_prompt);
        replayBox = rootView.findViewById(R.id.app_video_replay);
        replayText = (TextView) rootView.findViewById(R.id.app_video_status_text);
        loading = rootView.findViewById(R.id.app_video_loading);
        topbar = rootView.findViewById(R.id.ly_tvshow_topbar);
        controller = rootView.findViewById(R.id.videoControllerLayout);
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        playIcon.setOnClickListener(this);
        replayBox.setOnClickListener(this);
        rootView.findViewById(R.id.screen_status_img).setOnClickListener(this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        landscape = isLandscape();
        activity.getWindow().getDecorView().addOnLayoutChangeListener(this);
    }

    /** 0 fits the video into the player keeping its aspect, which is how video_view draws it. */
    public MyPlayerView setScaleType(int scaleType) {
        return this;
    }

    /** Hides the volume/brightness and stream menus. */
    public MyPlayerView hideMenu(boolean hide) {
        int visibility = hide ? View.GONE : View.VISIBLE;
        rootView.findViewById(R.id.simple_player_settings_container).setVisibility(visibility);
        rootView.findViewById(R.id.simple_player_select_stream_container).setVisibility(visibility);
        return this;
    }

    /** true: taps on the player do nothing; false: a tap shows the control bar. */
    public MyPlayerView forbidTouch(boolean forbid) {
        rootView.setOnClickListener(forbid ? null : this);
        rootView.setClickable(!forbid);
        return this;
    }

    public MyPlayerView showThumbnail(OnShowThumbnailListener listener) {
        thumbnailBox.setVisibility(View.VISIBLE);
        listener.onShowThumbnail(thumbnail);
        return this;
    }

    public MyPlayerView setPlaySource(String url) {
        this.url = url;
        return this;
    }

    /** Without a source the prompt shows instead. */
    public MyPlayerView startPlay() {
        if (TextUtils.isEmpty(url)) {
            showPrompt(true);
            return this;
        }
        replayBox.setVisibility(View.GONE);
        prompt.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
        videoView.start();
        return this;
    }

    public void setTVShowInterface(TVShowInterface tvShowInterface) {
        this.tvShowInterface = tvShowInterface;
    }

    public void topbarState(boolean show) {
        topbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The "nothing to play" prompt, in place of the play button. */
    public void showPrompt(boolean show) {
        prompt.setText("暂无直播");
        prompt.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            playIcon.setVisibility(View.GONE);
        }
    }

    /** The screen follows the system brightness again. */
    public void defaultBrightness() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    public void setSeedingStatus(int status) {
        setTVStatus(status);
    }

    /** 0: the show has not started, so nothing plays and the prompt says so; 2: a recording, which can be replayed. */
    public void setTVStatus(int status) {
        this.status = status;
        if (status == 0) {
            videoView.stopPlayback();
            loading.setVisibility(View.GONE);
            thumbnailBox.setVisibility(View.VISIBLE);
            prompt.setText("直播即将开始");
            prompt.setVisibility(View.VISIBLE);
        }
    }

    /** The title and viewer count in the top bar (full screen). */
    public void baseInfo(String title, String viewNum) {
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(title);
        ((TextView) rootView.findViewById(R.id.txt_audicen)).setText(viewNum);
    }

    public void onDestroy() {
        videoView.stopPlayback();
        rootView.removeCallbacks(this);
        activity.getWindow().getDecorView().removeOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            controller.setVisibility(View.VISIBLE);
            rootView.removeCallbacks(this);
            rootView.postDelayed(this, 3000);
        } else if (v.getId() == R.id.play_icon || v.getId() == R.id.app_video_replay) {
            startPlay();
        } else if (v.getId() == R.id.screen_status_img && tvShowInterface != null) {
            tvShowInterface.changeState(isLandscape());
        } else if (v.getId() == R.id.iv_back) {
            if (isLandscape() && tvShowInterface != null) {
                tvShowInterface.changeState(true);
            } else {
                activity.onBackPressed();
            }
        }
    }

    /** Hides the control bar. */
    @Override
    public void run() {
        controller.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading.setVisibility(View.GONE);
        thumbnailBox.setVisibility(View.GONE);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loading.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loading.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showReplay("播放失败，点击重试");
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        showReplay(status == 2 ? "播放结束，点击重播" : "直播已结束");
    }

    private void showReplay(String text) {
        loading.setVisibility(View.GONE);
        thumbnailBox.setVisibility(View.VISIBLE);
        replayText.setText(text);
        replayBox.setVisibility(View.VISIBLE);
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * After a turn of the screen, the player's container fills it in landscape and gets its height back in portrait.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        if (landscape == isLandscape() || rootView.getParent() == null) {
            return;
        }
        landscape = !landscape;
        final View box = (View) rootView.getParent();
        ViewGroup.LayoutParams lp = box.getLayoutParams();
        if (landscape) {
            if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                portraitHeight = lp.height;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Another player on the same container may have kept the height; only the one that did gives it back.
            if (portraitHeight != 0) {
                lp.height = portraitHeight;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        box.post(new Runnable() {
            @Override
            public void run() {
                box.requestLayout();
            }
        });
    }
}
