/*
 * Extends PageView with three no-argument playback callbacks: start, pause and end.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface PlayerView extends PageView {

    void onPlayStart();

    void onPlayPause();

    void onPlayEnd();
}
