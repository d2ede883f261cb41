/*
 * Extends BaseView with two no-argument methods and with methods that receive a MobileVerifyCodeP
 * and a UserDetailP.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

public interface LoginView  extends BaseView {

    void onLoginDone();

    void onCodeSent();

    void showVerifyCode(MobileVerifyCodeP p);

    void showLoginUser(UserDetailP userDetailP);
}
