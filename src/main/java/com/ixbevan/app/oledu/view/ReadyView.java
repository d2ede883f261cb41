/*
 * Extends PageView with one no-argument readiness callback, onReady.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface ReadyView extends PageView {

    void onReady();

}
