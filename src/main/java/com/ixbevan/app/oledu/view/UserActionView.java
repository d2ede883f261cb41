/*
 * Extends PageView with an action callback, a UserP display and a tips message.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserP;

import app.view.PageView;

/**
 * 用户动作描述
 */
public interface UserActionView extends PageView {

    void onAction();

    void showUserAction(UserP mUserP);

    void showUserMessage(String tips);
}
