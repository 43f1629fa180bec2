/*
 * Whenever the MediaPlayer it is attached to finishes playing, it calls voice_stop on the
 * SendSchoolNoticeActivity it was built with, so that activity can end its voice playback.
 */
package com.dalrilio;

import android.media.MediaPlayer;

import com.dalrilio.school.SendSchoolNoticeActivity;

//语音播放完毕
class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final SendSchoolNoticeActivity sendNoticeActivity;

    VoiceCompletionListener(SendSchoolNoticeActivity sendNoticeActivity) {
        this.sendNoticeActivity = sendNoticeActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        sendNoticeActivity.voice_stop();
    }
}
