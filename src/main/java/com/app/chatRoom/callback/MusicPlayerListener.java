/*
 * Reports player state: the Music after a change, an integer progress, and pause and start events.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.Music;

/**
 * 音乐播放状态的监听回调
 */
public interface MusicPlayerListener {
    void onMusicChanged(Music object);

    void onProgress(int i);

    void onPlayerPause();

    void onPlayerStart();
}
