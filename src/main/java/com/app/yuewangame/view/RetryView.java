/*
 * Extends BaseView with a UserDetailP receiver, a failure method that takes a String, and three
 * no-argument methods.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

public interface RetryView extends BaseView {


    void showRetry();

    void showUserInfo(UserDetailP userDetailP);

    void showFailure(String error);

    void hideKeyboard();

    void refreshUi();

}
