/*
 * Keeps one background-music player running across this app's screens and stores the user's music
 * on/off switch and a period number in SharedPreferences. The player, handler, saved position and
 * flags are static, so every screen built on this class drives the same MediaPlayer. A screen
 * starts music through the overloads onStart(Activity, boolean) and onResume(Activity, boolean),
 * which reach initMusic. initMusic reads the stored switch and either plays or pauses. onPause
 * schedules a pause 1500 ms later that is skipped if a newly shown screen has set isStart
 * meanwhile. The player is released when the home page is destroyed or Back is pressed on an
 * answer or result screen; getLevel and levelEvent turn a score into a rank and a badge colour.
 */
package com.dalrilio.learning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selbezo.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class BaseActivity extends com.dalrilio.BaseActivity
{
    /**
     * Screen last passed to initMusic; it picks the track in playMusic, decides whether onDestroy
     * releases the player, and gates the Back-key release. It stays null until initMusic runs.
     */
    private Activity mActivity;
    /**
     * Shared by all instances so music carries over between screens; null before playMusic first
     * runs and again after releaseMusic.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Created when the class loads; the home page's onDestroy sets it to null and the next onPause
     * creates a new one.
     */
    private static Handler mHandler = new Handler();
    /**
     * Playback position in milliseconds saved before a pause; musicPlay seeks here before
     * restarting.
     */
    private static int currentPosition;
    /**
     * Cleared in onPause and set by initMusic; the delayed pause checks it, so a screen that calls
     * initMusic with true within 1500 ms keeps the music playing.
     */
    private static boolean isStart;
    /**
     * True while the user has switched music off; it blocks both restarting in musicPlay and the
     * delayed pause.
     */
    private static boolean isClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };

    @Override
    protected void onPause() {
        // 为false的时候关闭音乐
        isStart = false;
        // The handler can be null here after the home page's onDestroy cleared it.
        if (mHandler == null) {
            Log.e("musicLog", " BaseActivity onPause() mHandler == null  ");
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("musicLog", " BaseActivity onPause() postDelayed  ");
                // Pauses only if still playing, no screen has restarted music in the delay, and
                // music isn't switched off; the position is saved first.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !isStart && !isClose) {
                    Log.e("musicLog", " BaseActivity onPause() postDelayed  11111 ");
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            }
        }, 1500);
        super.onPause();
    }

    /**
     * An overload, not the lifecycle override, so music starts only when a caller invokes it with
     * its activity.
     */
    protected void onStart(Activity activity,boolean isStart) {
        super.onStart();
        initMusic(activity, isStart);
    }

    protected void onResume(Activity activity,boolean isStart) {
        super.onResume();
        // Only the home page restarts music on resume, and only while the static isStart is still
        // false, i.e. after onPause with no other screen taking over.
        if (activity instanceof HomePageActivity && !this.isStart) {
            initMusic(activity, isStart);
        }
    }

    protected void  initMusic(Activity activity,boolean isStart) {
        mActivity = activity;
        // Writes the static field, so the flag applies to every screen.
        this.isStart = isStart;
        // An empty stored value means the first run: store "open" and play.
        if (TextUtils.isEmpty(readData())) {
            writeData("open");
            isClose = false;
            musicPlay();
        } else {
            if ("open".equals(readData())) {
                musicState(false);
                musicPlay();
            } else {
                musicState(true);
                musicClose();
            }
        }
    }

    protected void musicPlay(){
        // The player is created on first use; later calls resume from the saved position unless
        // music is switched off.
        if (mediaPlayer == null) {
            Log.e("musicLog", " BaseActivity onStart() mediaPlayer == null ");
            playMusic();
        } else {
            if (!mediaPlayer.isPlaying() && !isClose) {
                mediaPlayer.seekTo(currentPosition);
                mediaPlayer.start();
            }
        }
    }

    protected void musicClose() {
        if (mediaPlayer!=null) {
            // Pauses without saving the position, so a later musicPlay seeks to whatever
            // currentPosition was last stored.
            mediaPlayer.pause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 只有主页退出的时候释放音乐
        if (mActivity instanceof HomePageActivity) {
            // Stops and frees the shared player; resetting the flags and clearing pending delayed
            // pauses lets a fresh home page start over.
            releaseMusic();
            isStart = false;
            isClose = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on an answer or result screen frees the player, so the next musicPlay call creates
        // a new one and loads the track for its own screen.
        if (mActivity instanceof AnswerActivity && keyCode == event.KEYCODE_BACK) {
            releaseMusic();
        } else if (mActivity instanceof AnswerResultActivity && keyCode == event.KEYCODE_BACK) {
            releaseMusic();
        } else if (mActivity instanceof AnswerResultFailActivity && keyCode == event.KEYCODE_BACK) {
            releaseMusic();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 播放游戏音乐
     */
    private void playMusic() {
        String music;
        // The track follows the type of mActivity; any other screen gets the home page track.
        if(mActivity instanceof AnswerActivity) {
            music="music/game_music.mp3";
        }else if((mActivity instanceof AnswerResultActivity) ) {
            music="music/tranining_success.mp3";
        } else if ((mActivity instanceof AnswerResultFailActivity) ) {
            music="music/tranining_fail.MP3";
        }else {
            music="music/homepage_bgm.mp3";
        }

        mediaPlayer = new MediaPlayer();
        try {
            // 加载音乐文件
            AssetFileDescriptor fileDescriptor = getAssets().openFd(music);
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            // 设置音频流的类别（STREAM_MUSIC：音乐）
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 给多媒体播放器加载音乐文件
            mediaPlayer.setDataSource(fd, fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            // 设置监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("musicLog", "BaseActivity 游戏主页音乐 onCompletion");
                    // Loops the track by restarting it on completion, except on the two result
                    // screens, which play once.
                    if (mediaPlayer != null && !(mActivity instanceof AnswerResultActivity) && !(mActivity instanceof AnswerResultFailActivity)) {
                        mediaPlayer.start();
                    }
                }
            });
            // Prepared synchronously before start; an IOException is only logged.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("musicLog", "BaseActivity 游戏主页音乐报错了：" + e.getMessage());
        }
    }

    protected void toggleMusic() {
        // Does nothing until a switch state has been stored by initMusic.
        if (!TextUtils.isEmpty(readData())) {
            if ("open".equals(readData())) {
                writeData("close");
                musicState(true);
                isClose = true;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Saves the position so turning music back on resumes where it stopped.
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            } else {
                writeData("open");
                musicState(false);
                isClose = false;
                musicPlay();
            }
        }
    }
    /**
     * The parameter shadows the static isClose; it only updates the home page's label when that
     * view exists.
     */
    protected void musicState(boolean isClose) {
        if (mActivity instanceof HomePageActivity) {
            if(((HomePageActivity) mActivity).txt_music != null) {
                ((HomePageActivity) mActivity).txt_music.setText(isClose ? "音乐已关" : "音乐已开");
            }
        }
    }

    protected void releaseMusic() {
        // Nulling after release makes the next musicPlay build a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //存储   SharedPreferences的存储key
    public void writeData(String state) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
        @SuppressLint("WrongConstant") SharedPreferences mySharePreferences = getSharedPreferences("game_music", 0);  // 获得SharedPreferences对象，game_music是文件名，0(MODE_PRIVATE)是访问权限设置为私有
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putString("switchState", state);
        editor.commit();
    }

    //读取   SharedPreferences的读取key
    protected String readData() {
        @SuppressLint("WrongConstant") SharedPreferences preferences = getSharedPreferences("game_music", 0);//携带了文件名和访问权限
        // The "" default is what initMusic treats as the first run.
        return preferences.getString("switchState", "");
    }

    //存储   SharedPreferences的存储key
    protected void writePeriod(int period) {
        @SuppressLint("WrongConstant") SharedPreferences mySharePreferences = getSharedPreferences("game_period", 0);  // 获得SharedPreferences对象，game_period是文件名，0(MODE_PRIVATE)是访问权限设置为私有
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putInt("period", period);
        editor.commit();
    }

    //读取   SharedPreferences的读取key
    protected int readPeriod() {
        @SuppressLint("WrongConstant") SharedPreferences preferences = getSharedPreferences("game_period", 0);//携带了文件名和访问权限
        // Returns 0 when no period has been stored.
        return preferences.getInt("period", 0);
    }

    /**
     * Returns {title, "score/cap", cap, level 1–7}; for example 120 falls in 50–199 and gives
     * "120/199", "199", "2". Values of 1700 or more and negatives both reach the last branch, e.g.
     * 2000 gives "2000/1700" and level "7".
     */
    protected String[] getLevel(int data) {
        String[]level = new String[4];
        if (data >= 0 && data <= 49) {
            level[0] = "白衣";
            level[1] = data + "/49";
            level[2] = "49";
            level[3] = "1";
        } else if (data >= 50 && data <= 199) {
            level[0] = "秀才";
            level[1] = data + "/199";
            level[2] = "199";
            level[3] = "2";
        } else if (data >= 200 && data <= 499) {
            level[0] = "举人";
            level[1] = data + "/499";
            level[2] = "499";
            level[3] = "3";
        } else if (data >= 500 && data <= 799) {
            level[0] = "进士";
            level[1] = data + "/799";
            level[2] = "799";
            level[3] = "4";
        } else if (data >= 800 && data <= 1199) {
            level[0] = "探花";
            level[1] = data + "/1199";
            level[2] = "1199";
            level[3] = "5";
        } else if (data >= 1200 && data <= 1699) {
            level[0] = "榜眼";
            level[1] = data + "/1699";
            level[2] = "1699";
            level[3] = "6";
        } else {
            level[0] = "状元";
            level[1] = data + "/1700";
            level[2] = "1700";
            level[3] = "7";
        }
        return level;
    }

    public void levelEvent(int level,TextView txt_level) {
        // mutate() gives this view its own drawable so recolouring doesn't change other views
        // sharing the same background; the background must be a GradientDrawable or the cast
        // fails.
        GradientDrawable gradientDrawable = (GradientDrawable) txt_level.getBackground().mutate();
        switch (level){
            case 1:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_1));
                break;
            case 2:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_2));
                break;
            case 3:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_3));
                break;
            case 4:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_4));
                break;
            case 5:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_5));
                break;
            case 6:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_6));
                break;
            case 7:
                gradientDrawable.setColor(getResources().getColor(R.color.game_level_7));
                break;
            // Levels outside 1–7 get the red colour.
            default:
                gradientDrawable.setColor(getResources().getColor(R.color.red));
                break;
        }
        txt_level.setBackground(gradientDrawable);
    }
}
