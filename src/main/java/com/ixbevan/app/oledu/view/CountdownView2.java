/*
 * Extends PageView with one method receiving a countdown value as an int.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface CountdownView2 extends PageView {

    void showCountdown(int second);

}
