/*
 * Extends BaseView with methods that receive a UserDetailP, a status with its flag and button
 * value, and an enabled flag.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

/**
 * 详情状态
 */
public interface DetailStatusView extends BaseView {

    void showDetail(UserDetailP p);

    void showStatus(String status, boolean enabled, int nextBtntitle);

    void setEnabled(boolean enabled);
}
