/*
 * Extends BaseView with a UserDetailP receiver and a no-argument refreshView method.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

public interface UserDetailView extends BaseView {

    void showUserDetail(UserDetailP p);

    void refreshView();
}
