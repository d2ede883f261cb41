/*
 * Extends PageView with a UserP receiver, a no-argument showEmptyState, a goTo target, and
 * updatePair, which takes an int position and an int status.
 */
package com.app.yuewangame.view;

import android.app.Activity;

import com.app.model.form.Form;
import com.app.model.protocol.UserP;

import app.view.PageView;

public interface UserProfileView extends PageView {

    void showUserInfo(UserP p);

    void showEmptyState();

    void goTo(Class<? extends Activity> activityClass, Form form);

    void updatePair(int position, int status);
}
