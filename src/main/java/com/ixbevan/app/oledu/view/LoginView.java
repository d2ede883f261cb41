/*
 * Extends PageView with an error string, a success callback, and a result method taking two token
 * strings.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface LoginView extends PageView {

    void showLoginError(String msg);


    void showLoginResult(String thirdToken, String qqToken);

    void onLoginSuccess();
}
