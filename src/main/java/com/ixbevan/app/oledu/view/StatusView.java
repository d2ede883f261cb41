/*
 * Extends PageView with one no-argument completion callback, onComplete.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface StatusView extends PageView {

    void onComplete();

}
