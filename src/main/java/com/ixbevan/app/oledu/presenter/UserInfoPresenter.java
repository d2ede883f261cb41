/*
 * Loads and saves the user's details through ApiServiceImpl for UserDetailPageView. Both requests
 * end the loading state after every response, whether it succeeds, fails or does not pass
 * checkCallbackData.
 */
package com.ixbevan.app.oledu.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.UserRequestParms;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.view.UserDetailPageView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class UserInfoPresenter extends BasePresenter2 {

    UserDetailPageView view;

    ApiServiceImpl controller;

    public UserInfoPresenter(UserDetailPageView view) {
        super();
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Requests the details with feed_num set to 3. An error result is reported only when it
     * carries a non-empty reason; otherwise the only visible effect is that loading ends.
     */
    public void loadUserInfo() {
        UserRequestParms parms = new UserRequestParms();
        parms.feed_num = 3;
        controller.getUserDetail(parms, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        if (result != null) {
                            view.showUserInfo(result);
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.getError_reason()))
                            view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Starts loading before sending the edited details. Success shows the returned user page, and
     * any error reason goes to requestDataFail.
     */
    public void saveUserInfo(UserDetailP userDetailP) {
        view.startRequestData();
        controller.updateUserDetail(userDetailP, new DataCallback<UserDetailP>() {

            @Override
            public void dataCallback(UserDetailP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showUserPage(result);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

}
