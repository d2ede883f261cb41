/*
 * Extends BaseView with two UserDetailP receivers and two no-argument methods, onRefreshDone and
 * dismissDialog.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

public interface ProfileDetailView extends BaseView {

    void showProfile(UserDetailP p);

    void onRefreshDone();

    void dismissDialog();

    void showOtherProfile(UserDetailP p);
}
