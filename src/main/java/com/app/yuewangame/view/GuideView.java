/*
 * Extends PageView with two no-argument methods, hideGuide and showFollowList.
 */
package com.app.yuewangame.view;

import app.view.PageView;

public interface GuideView extends PageView {

    void hideGuide();

    void showFollowList();

}
