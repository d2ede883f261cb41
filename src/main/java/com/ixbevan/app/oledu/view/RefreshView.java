/*
 * Extends PageView with one no-argument refresh callback, onRefresh.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface RefreshView extends PageView {

    void onRefresh();

}
