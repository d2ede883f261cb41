/*
 * Receives MusicPlayer events: list cleared, track changed, start, pause and playback position
 * updates.
 */
package com.io.agoralib;

import com.app.model.protocol.bean.Music;

public interface PlayerListener {

    void onPlaylistCleared();

    void onTrackChanged(Music track);

    void onPlayerStart();

    void onPlayerPause();

    void onPublish(int position);
}
