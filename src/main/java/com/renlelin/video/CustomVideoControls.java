package com.renlelin.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.renlelin.Interface.ClassLessonInterface;
import com.renlelin.Interface.TVShowInterface;

/**
 * The controls laid over the ExoMedia VideoView of the course and class-space players. ly_control is the top bar
 * (back, title, homework), which most screens hide. The bottom bar holds the play button, the time, the seek bar
 * and the full-screen button; a tap on the video shows or hides it. The play button pauses and resumes, replays
 * after resetPauseBtnEventForFinish, or first opens the url given to notPlay.
 */
public class CustomVideoControls extends VideoControls implements View.OnClickListener, Runnable,
        SeekBar.OnSeekBarChangeListener {
    public final View ly_control;
    private final LinearLayout bottomBar;
    private final TextView back;
    private final TextView title;
    private final TextView homework;
    private final TextView playButton;
    private final TextView currentTime;
    private final SeekBar seekBar;
    private final TextView duration;
    private final TextView fullScreen;
    private TVShowInterface tvShowInterface;
    private ClassLessonInterface classLessonInterface;
    /** Set by resetPauseBtnEventForFinish: the play button replays this view. */
    private VideoView replayView;
    /** Set by notPlay: the play button opens this url in this view. */
    private VideoView armedView;
    private String armedUrl;
    /** Set by bufferEvent: the view whose position the seek bar follows. */
    private VideoView trackedView;

    public CustomVideoControls(Context context) {
        super(context);
        LinearLayout top = bar(context);
        back = button(context, top, "返回");
        title = button(context, top, "");
        ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = 1;
        homework = button(context, top, "作业");
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ly_control = top;

        bottomBar = bar(context);
        playButton = button(context, bottomBar, "播放");
        currentTime = button(context, bottomBar, TimeFormatUtil.formatMs(0));
        seekBar = new SeekBar(context);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        duration = button(context, bottomBar, TimeFormatUtil.formatMs(0));
        fullScreen = button(context, bottomBar, "全屏");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, lp);

        seekBar.setOnSeekBarChangeListener(this);
        for (View v : new View[] { this, back, homework, playButton, fullScreen }) {
            v.setOnClickListener(this);
        }
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        return bar;
    }

    private static TextView button(Context context, LinearLayout bar, String text) {
        TextView view = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        view.setText(text);
        bar.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTvshowstate(TVShowInterface tvShowInterface, ClassLessonInterface classLessonInterface) {
        this.tvShowInterface = tvShowInterface;
        this.classLessonInterface = classLessonInterface;
    }

    public void setTvshowstate(ClassLessonInterface classLessonInterface) {
        this.classLessonInterface = classLessonInterface;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Hides the bottom bar until the next tap on the video. */
    public void hideView() {
        bottomBar.setVisibility(GONE);
    }

    /** Once the video is prepared and starting: the play button pauses and resumes again. */
    public void resetPauseBtnEventForRestart() {
        replayView = null;
        armedView = null;
        playButton.setText("暂停");
    }

    /** After the end, the play button replays the video from the start. */
    public void resetPauseBtnEventForFinish(VideoView view) {
        replayView = view;
        playButton.setText("重播");
    }

    /** Readies url in view without playing it: the play button starts it. */
    public void notPlay(VideoView view, String url, boolean showBar) {
        armedView = view;
        armedUrl = url;
        playButton.setText("播放");
        bottomBar.setVisibility(showBar ? VISIBLE : GONE);
    }

    /** Once prepared: the seek bar and times follow the view's position, and dragging the bar seeks. */
    public void bufferEvent(VideoView view) {
        trackedView = view;
        removeCallbacks(this);
        run();
    }

    /** Back to the "enter full screen" button, for when the screen has gone back to portrait. */
    public void setFullScreenIcon() {
        fullScreen.setText("全屏");
    }

    public void setFullScreenIconGone() {
        fullScreen.setVisibility(GONE);
    }

    @Override
    public void updatePlaybackState(boolean isPlaying) {
        if (replayView == null) {
            playButton.setText(isPlaying ? "暂停" : "播放");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            bottomBar.setVisibility(bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v == back && classLessonInterface != null) {
            classLessonInterface.gotoBack();
        } else if (v == homework && classLessonInterface != null) {
            classLessonInterface.homework();
        } else if (v == fullScreen && tvShowInterface != null) {
            tvShowInterface.changeState(getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE);
        } else if (v == playButton) {
            if (armedView != null) {
                VideoView view = armedView;
                armedView = null;
                view.setVideoURI(Uri.parse(armedUrl));
                view.start();
            } else if (replayView != null) {
                VideoView view = replayView;
                replayView = null;
                view.restart();
            } else if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fullScreen.setText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "退出全屏" : "全屏");
    }

    /** One progress tick, repeated every second while attached. */
    @Override
    public void run() {
        long length = trackedView.getDuration();
        long position = trackedView.getCurrentPosition();
        seekBar.setMax((int) Math.max(length, 0));
        seekBar.setProgress((int) position);
        currentTime.setText(TimeFormatUtil.formatMs(position));
        duration.setText(TimeFormatUtil.formatMs(length));
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && trackedView != null) {
            trackedView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
