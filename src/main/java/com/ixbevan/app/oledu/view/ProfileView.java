/*
 * Extends BaseView with an error string, a hide call, and two methods that each take a
 * UserDetailP.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

public interface ProfileView extends BaseView {


    void showProfileError(String ss);

    void showProfileDetail(UserDetailP mUserP);

    void hideProfile();

    void showProfileSummary(UserDetailP userDetailP);
}
