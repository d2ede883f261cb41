/*
 * Extends PageView with two no-argument, void methods, onRetry and onLoaded, that an implementing
 * view must supply.
 */
package com.app.yuewangame.view;

import app.view.PageView;

public interface ActionView extends PageView {

    void onRetry();

    void onLoaded();
}
