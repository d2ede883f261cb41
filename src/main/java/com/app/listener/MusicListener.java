/*
 * Callbacks for a music track being selected and for music starting.
 */
package com.app.listener;

import com.app.model.protocol.bean.Music;

public interface MusicListener {
    public void onMusicSelected(Music music);
    public void onMusicStarted();
}
