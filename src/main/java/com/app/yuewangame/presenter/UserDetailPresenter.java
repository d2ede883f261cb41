/*
 * Loads and saves the current user's profile settings for the UserDetailView. Both calls start the
 * view's loading state and end it after every callback, including ones that checkResult rejects.
 */
package com.app.yuewangame.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.view.UserDetailView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class UserDetailPresenter extends BasePresenter2{

    private UserDetailView view;
    private ApiServiceImpl controller;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * Reads the settings through getSettingInfo; an error result shows its reason through
     * requestDataFail.
     */
    public void loadUserDetail(){
        view.startRequestData();
        controller.getSettingInfo(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showUserDetail(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Sends the edited detail through updateUserDetail. On success the returned UserDetailP is not
     * handed on; the view is only asked to refresh. Errors appear as a toast rather than through
     * requestDataFail.
     */
    public void saveUserDetail(UserDetailP userDetailP){
        view.startRequestData();
        controller.updateUserDetail(userDetailP,new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.refreshView();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
