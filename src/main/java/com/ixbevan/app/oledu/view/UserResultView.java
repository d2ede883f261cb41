/*
 * Extends PageView with a GeneralResultP display, a UserP display, an int result code setter and a
 * hide call.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;

import app.view.PageView;

public interface UserResultView extends PageView {

    void showGeneralResult(GeneralResultP generalResultP);

    void showUserResult(UserP user);

    void setResultCode(int resultCode);

    void hideResult();
}
