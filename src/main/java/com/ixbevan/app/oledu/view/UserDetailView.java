/*
 * Extends PageView with a UserDetailP display and a matching hide call.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserDetailP;

import app.view.PageView;

public interface UserDetailView extends PageView {

    void showUserDetail(UserDetailP mUserDetailP);

    void hideUserDetail();
}
