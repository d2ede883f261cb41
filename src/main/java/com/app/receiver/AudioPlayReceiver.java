package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.service.AudioPlayManager;
import com.app.utils.ScreenSize;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the buttons of the audio player's notification (Notifier): the broadcast
 * "&lt;package&gt;.action.notifiction.audio.play" whose "extra" names the button —
 * action.music.play (play / pause), action.music.next, action.music.previous. The player acts on
 * it and the open screens are told through EventBus.
 */
public class AudioPlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioPlayManager playManager = AudioPlayManager.instance();
        if (playManager == null || intent == null) {
            return;
        }
        String extra = intent.getStringExtra("extra");
        if ("action.music.play".equals(extra)) {
            if (playManager.isPaused()) {
                playManager.play();
                EventBus.getDefault().post(ScreenSize.MUSIC_PLAY);
            } else if (playManager.isPlaying()) {
                playManager.pause();
                EventBus.getDefault().post(ScreenSize.MUSIC_PAUSE);
            }
        } else if ("action.music.next".equals(extra)) {
            playManager.playSwitch(AudioPlayManager.PALYNEXT);
            EventBus.getDefault().post(ScreenSize.MUSIC_NEXT);
        } else if ("action.music.previous".equals(extra)) {
            playManager.playSwitch(AudioPlayManager.PLAYPREVIPUS);
            EventBus.getDefault().post(ScreenSize.MUSIC_PLAY);
        }
    }
}
