/*
 * Extends BaseView with a UserDetailP edit display and a call that hides the edit.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

/**
 * 用户编辑
 */
public interface UserDetailEditView extends BaseView {

    void hideEdit();

    void showEditDetail(UserDetailP userDetailP);

}
