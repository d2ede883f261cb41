/*
 * Extends PageView with one no-argument confirmation callback, onConfirm.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface ConfirmView extends PageView {

    void onConfirm();

}
