/*
 * Extends PageView with an empty-list callback, a UserP display, and a redeclared
 * startRequestData.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserP;

import app.view.PageView;

public interface UserListView extends PageView {

    void onListEmpty();

    void showUser(UserP mUsersP);

    /**
     * Compiles only while a supertype declares the same startRequestData signature.
     */
    @Override
    void startRequestData();
}
