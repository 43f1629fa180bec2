package com.renlelin.guard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

/**
 * Runs while the app records or plays a voice message: it holds the audio focus, so other apps'
 * music pauses until it stops.
 */
public class MusicServer extends Service implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onCreate() {
        super.onCreate();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onDestroy() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
