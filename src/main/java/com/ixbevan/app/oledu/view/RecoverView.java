/*
 * Extends PageView with one no-argument recovery callback, onRecover.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface RecoverView extends PageView {

    void onRecover();

}
