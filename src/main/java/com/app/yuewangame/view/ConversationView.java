/*
 * Extends PageView with methods that receive Hyphenate conversations, a loading flag, a
 * SysnotifyChatP and a CommomsResultP, plus two navigation methods.
 */
package com.app.yuewangame.view;

import android.app.Activity;

import com.app.model.form.Form;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.SysnotifyChatP;
import com.hyphenate.chat.EMConversation;

import java.util.List;

import app.view.PageView;

public interface ConversationView extends PageView {

    void showConversations(List<EMConversation> e);

    void setLoadingState(boolean isLoading);

    void showSysNotify(SysnotifyChatP p);

    void goTo(Class<? extends Activity> activityClass, Form form);

    /**
     * Differs from goTo only by the extra int requestCode parameter.
     */
    void goToForResult(Class<? extends Activity> activityClass, Form form, int requestCode);

    void showResult(CommomsResultP mCommomsResultP);
}
