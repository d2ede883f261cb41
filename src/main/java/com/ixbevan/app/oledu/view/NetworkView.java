/*
 * Extends PageView with one no-argument network error callback.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface NetworkView extends PageView {

    void onNetworkError();

}
