/*
 * Extends PageView with methods that receive a FollowerP and a UserForm, plus a goTo method taking
 * an Activity subclass and a Form.
 */
package com.app.yuewangame.view;

import android.app.Activity;

import com.app.form.UserForm;
import com.app.model.form.Form;
import com.app.model.protocol.FollowerP;

import app.view.PageView;

public interface FormView extends PageView {

    void showFollowerInfo(FollowerP p);

    void submitForm(UserForm form);

    void goTo(Class<? extends Activity> activityClass, Form form);
}
