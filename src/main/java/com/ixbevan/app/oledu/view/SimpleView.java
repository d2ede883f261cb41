/*
 * Extends PageView with a pair of no-argument show and hide callbacks.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface SimpleView extends PageView {

    void onShow();
    void onHide();

}
