/*
 * Extends PageView with methods that receive a UserForm, two UserP objects, and a navigation
 * target made of an Activity subclass and a Form.
 */
package com.app.yuewangame.view;

import android.app.Activity;

import com.app.form.UserForm;
import com.app.model.form.Form;
import com.app.model.protocol.UserP;

import app.view.PageView;

/**
 * 编辑页面表单
 */
public interface EditFormView extends PageView {

    /**
     * 提交表单
     */
    void submitUserForm(UserForm userForm);

    void showUserCard(UserP userP);

    void showFollowUser(UserP u);

    void goTo(Class<? extends Activity> activityClass, Form form);

}
