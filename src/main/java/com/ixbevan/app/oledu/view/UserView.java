/*
 * Extends PageView with one method receiving a UserP profile to display.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserP;

import app.view.PageView;

public interface UserView extends PageView {

    void showUserProfile(UserP user);
}
