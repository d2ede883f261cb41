/*
 * Loads, edits and changes the avatar of a user's profile for a UserProfileView. Each action is
 * one fans-controller request whose DataCallback first ends the view's loading state and then
 * checks the response. A zero error code goes to a different view method per action: showUserCard
 * for loads, onProfileOpen after an update, showProfileUser after an avatar upload. The
 * current-user load reuses one callback field, while the other requests create a new callback on
 * each call.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserP;
import com.ixbevan.app.oledu.view.UserProfileView;

import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class UserInfoPresenter2 extends BasePresenter {

    private ApiService userService;
    private UserProfileView view;

    public UserInfoPresenter2(UserProfileView view) {
        super(view);
        this.view = view;
        if (userService == null)
            userService = ControllerFacade.getFansController();
    }

    /**
     * 加载当前用户信息
     */
    public void loadCurrentUser() {
        // Uses the shared userCallback, so a successful current-user load reaches showUserCard, as
        // a profile loaded by id does. An error code here is toasted rather than sent to
        // showProfileMessage.
        userService.getUserInfo(userCallback);
    }

    /**
     * 加载用户信息
     */
    public void loadUserProfile(String userId) {
        userService.getUserProfile(userId, new DataCallback<UserP>() {

            @Override
            public void dataCallback(UserP object) {
                super.dataCallback(object);
                // The loading state ends before the check, so it ends on every outcome, including
                // the silent non-zero-error case.
                view.requestDataFinish();
                // A response that passes the check but has a non-zero error shows nothing. A
                // failed check on a returned response shows the reason.
                if (checkResult(object, true)) {
                    if (object.getError() == 0) {
                        view.showUserCard(object);
                    }
                }
                else if (object != null) {
                    view.showProfileMessage(object.getError_reason());
                }

            }
        });
    }

    /**
     * 更新用户信息Basic
     */
    public void updateUserInfo(List<NameValuePair> params) {
        // params are forwarded unchanged. On success the view only gets onProfileOpen; the
        // returned user is not passed to it.
        userService.updateUser(params, new DataCallback<UserP>() {

            @Override
            public void dataCallback(UserP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (!checkResult(object, true))
                    return;
                if (object.getError() == 0) {
                    view.onProfileOpen();
                } else {
                    view.showToast(object.getError_reason());
                }

            }
        });
    }

    /**
     * Uploads the picked picture as the new avatar; the updated user goes to showProfileUser.
     */
    public void uploadAvatar(String imagePath) {
        userService.updateAvatar(imagePath, new DataCallback<UserP>() {

            @Override
            public void dataCallback(UserP object) {
                super.dataCallback(object);
                // Same order as the other callbacks: finish loading, return silently on a failed
                // check, then branch on the error code.
                view.requestDataFinish();
                if (!checkResult(object, true))
                    return;
                if (object.getError() == 0) {
                    view.showProfileUser(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    /**
     * Shared by loadCurrentUser. A failed check returns silently once loading has ended, and a
     * non-zero error is toasted.
     */
    private DataCallback<UserP> userCallback = new DataCallback<UserP>() {

        @Override
        public void dataCallback(UserP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (!checkResult(object, true))
                return;
            if (object.getError() == 0) {
                view.showUserCard(object);
            } else {
                view.showToast(object.getError_reason());
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }
}
