/*
 * Two calls that play a given Music item or stop playback.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.Music;

/**
 * 音乐播放回调
 */
public interface MusicPlayerCallback {
    void playMusic(Music music);

    void stopMusic();
}
