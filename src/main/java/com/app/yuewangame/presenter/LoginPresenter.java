/*
 * Handles phone-number login: sendLoginCode requests an SMS code and stores the returned token in
 * smsToken, and loginByPhone and loginWithForm send that token with the user's code. sendLoginCode
 * must therefore succeed first, or the logins pass a null token. Each request starts the view's
 * loading state, and its callback ends that state before checking the result.
 */
package com.app.yuewangame.presenter;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.LoginForm;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.view.ProfileDetailView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class LoginPresenter extends BasePresenter2 {


    private ProfileDetailView view;
    private ApiService controller;
    /**
     * SMS token from the last successful sendLoginCode; it stays null until then and is replaced
     * by each new token.
     */
    private String smsToken;

    public LoginPresenter(ProfileDetailView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Binds the mobile through bindMobile2, using the form's source as the channel name, or an
     * empty string when no form is given. Success goes to showOtherProfile and a checked failure
     * goes to requestDataFail.
     */
    public void loginWithForm(String mobile, String verify, LoginForm loginForm) {
        view.startRequestData();
        String channelName = "";
        if (loginForm != null) {
            channelName = loginForm.getSrc();
        }

        controller.bindMobile2(mobile, smsToken, verify, channelName, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                view.requestDataFinish();
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showOtherProfile(object);
                        return;
                    }

                    view.requestDataFail(object.getError_reason());
                    return;

                }
            }
        });
    }



    /**
     * Unlike loginWithForm, success here is shown with showProfile.
     */
    public void loginByPhone(String phone, String code) {
        view.startRequestData();
        controller.loginByMobile(phone, smsToken, code, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                view.requestDataFinish();
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showProfile(object);
                        return;
                    }
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }






    public void sendLoginCode(String phone) {
        view.startRequestData();
        controller.sendAuthCode(phone, "login", new DataCallback<MobileVerifyCodeP>() {
            @Override
            public void dataCallback(MobileVerifyCodeP object) {
                view.requestDataFinish();
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        // Keeps the token for the login calls before dismissing the dialog.
                        smsToken = object.getSms_token();
                        view.dismissDialog();
                        return;
                    }
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }



}
