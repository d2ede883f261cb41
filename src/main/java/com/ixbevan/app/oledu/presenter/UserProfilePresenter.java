/*
 * Fetches the current user's profile through the fans controller and shows it in a UserView.
 * loadUser sends the request, and userCallback ends loading, then either stores and shows the user
 * or toasts the error reason.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.UserP;
import com.ixbevan.app.oledu.view.UserView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class UserProfilePresenter extends BasePresenter {

    private UserView view;

    private ApiService userManager;

    /**
     * Holds the last successful response and stays null until one arrives.
     */
    private UserP user;

    public UserProfilePresenter(UserView view) {
        super(view);
        this.view = view;
        if (null == userManager) {
            userManager = ControllerFacade.getFansController();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Takes no id and starts no loading state before the request.
     */
    public void loadUser() {
        userManager.getUserInfo(userCallback);
    }

    private DataCallback<UserP> userCallback = new DataCallback<UserP>() {
        @Override
        public void dataCallback(UserP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    user = object;
                    view.showUserProfile(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };
}
