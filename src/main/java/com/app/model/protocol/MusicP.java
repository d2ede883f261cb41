/*
 * Extends BaseListProtocol with a list of Music that setMusics replaces and getMusics returns
 * without copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Music;

import java.util.List;

public class MusicP extends BaseListProtocol {
    private List<Music> musics;

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }
}
