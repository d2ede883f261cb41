/*
 * Extends BaseView with two methods that both take a UserDetailP: showUserPage and showUserInfo.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

public interface UserDetailPageView extends BaseView {


    void showUserPage(UserDetailP userDetail);

    /**
     * 显示用户信息
     */
    void showUserInfo(UserDetailP detailP);


}
