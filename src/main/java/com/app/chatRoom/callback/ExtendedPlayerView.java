/*
 * Adds an integer extended state to the playing and play-end callbacks of PlayerControlView.
 */
package com.app.chatRoom.callback;

public interface ExtendedPlayerView extends PlayerControlView {

    void setExtendedState(int state);
}
