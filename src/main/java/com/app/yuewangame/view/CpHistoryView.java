/*
 * Extends PageView with a method that receives a CpHistoriesP and a goTo method taking an Activity
 * subclass and a Form.
 */
package com.app.yuewangame.view;

import android.app.Activity;

import com.app.model.form.Form;
import com.app.model.protocol.CpHistoriesP;

import app.view.PageView;

/**
 * Cp
 */
public interface CpHistoryView extends PageView {

    void showCpHistories(CpHistoriesP p);

    void goTo(Class<? extends Activity> activityClass, Form form);
}
