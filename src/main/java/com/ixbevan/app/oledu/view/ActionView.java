/*
 * Adds to PageView a message display, a popup anchored on a given View with supplied content, and
 * a call that dismisses it.
 */
package com.ixbevan.app.oledu.view;

import android.view.View;

import app.view.PageView;

public interface ActionView extends PageView {

    void showActionMessage(String tips);

    void showActionPopup(String message, View v, View contentView);

    void dismissActionPopup();

}
