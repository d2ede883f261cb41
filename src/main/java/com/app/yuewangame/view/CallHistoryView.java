/*
 * Extends PageView with a method that receives a CallHistoriesP and a goTo method taking an
 * Activity subclass and a Form.
 */
package com.app.yuewangame.view;

import android.app.Activity;

import com.app.model.form.Form;
import com.app.model.protocol.bean.CallHistoriesP;

import app.view.PageView;

/**
 * 通话
 */
public interface CallHistoryView extends PageView {

    void showCallHistories(CallHistoriesP callHistoriesP);

    /**
     * The bounded wildcard limits the class argument to Activity and its subclasses.
     */
    void goTo(Class<? extends Activity> activityClass, Form form);

}
