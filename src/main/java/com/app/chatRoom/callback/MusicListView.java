/*
 * A music list view on BaseView: it shows a list, refreshes it, shows an error string, hides the
 * list and takes an integer volume.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.Music;

import app.view.BaseView;

import java.util.List;

public interface MusicListView extends BaseView {

    void showMusicList(List<Music> list );
    void refreshMusicList();
    void showMusicError(String error);
    void hideMusicList();

    void setMusicVolume(int i);
}
