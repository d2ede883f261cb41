/*
 * A base player view on BaseView with a playing flag and a play-end event.
 */
package com.app.chatRoom.callback;

import app.view.BaseView;

public interface PlayerControlView extends BaseView{

    void setPlaying(boolean playing);

    void onPlayEnd();
}
