/*
 * Callbacks to stop loading, show a titled message and display user info.
 */
package com.ixbevan.app.oledu.decorationmall.callback;

import com.app.model.protocol.UserP;

import app.view.BaseView;

public interface UserCarView extends BaseView {

    void hideLoading();

    public void showMessage(String title, String content);

    void showUserInfo(UserP userP);
}
