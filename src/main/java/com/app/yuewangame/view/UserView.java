/*
 * Extends PageView with a UserDetailP receiver and a no-argument showEmpty method.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.UserDetailP;

import app.view.PageView;

public interface UserView extends PageView {

    void showUser(UserDetailP p);

    void showEmpty();
}
