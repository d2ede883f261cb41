/*
 * Extends PageView with an open callback, a message string, and two methods that each take a
 * UserP.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserP;

import app.view.PageView;

public interface UserProfileView extends PageView {

    void onProfileOpen();

    void showProfileUser(UserP user);

    void showUserCard(UserP user);

    void showProfileMessage(String message);

}
