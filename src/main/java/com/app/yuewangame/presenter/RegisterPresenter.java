/*
 * Runs account flows for a LoginView: registering through service.login with a RegisterB, password
 * login, password reset through submitRegister, and sending verification codes. Each method sends
 * one ApiServiceImpl request. Its callback shows the result or the error reason, then ends with
 * requestDataFinish. Only submitRegister and requestVerifyCode call startRequestData themselves;
 * register and login leave starting the loading state to their caller.
 */
package com.app.yuewangame.presenter;

import com.app.controller.api.ApiServiceImpl;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.RegisterB;
import com.app.yuewangame.view.LoginView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class RegisterPresenter extends BasePresenter2 {

    LoginView view;
    ApiServiceImpl service;

    public RegisterPresenter(LoginView view) {
        this.view = view;
        service = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Unlike login, a failed checkCallbackData here shows netUnablePrompt.
     */
    public void register(RegisterB registerForm) {
        service.login(registerForm, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showLoginUser(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                } else {
                    view.netUnablePrompt();
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * When checkCallbackData fails, only requestDataFinish runs, with no prompt to the view.
     */
    public void login(String username, String password) {

        service.loginByPassword(username, password, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        view.showLoginUser(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });

    }

    /**
     * Sends the form to resetPassword. On success it calls onLoginDone. The server's reason text
     * is shown as a toast whether or not the request succeeded.
     */
    public void submitRegister(RegisterB registerForm) {
        view.startRequestData();
        service.resetPassword(registerForm, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onLoginDone();
                    }
                    view.showToast(result.getError_reason());
                } else {
                    view.netUnablePrompt();
                }
                view.requestDataFinish();
            }

        });
    }

    /**
     * On success, onCodeSent runs before showVerifyCode receives the response.
     */
    public void requestVerifyCode(String mobile, String type) {
        view.startRequestData();
        service.sendAuthCode(mobile, type,
                new DataCallback<MobileVerifyCodeP>() {
                    @Override
                    public void dataCallback(MobileVerifyCodeP object) {

                        if (checkCallbackData(object, false)) {
                            if (object.isErrorNone()) {
                                view.onCodeSent();
                                view.showVerifyCode(object);
                            } else {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

}
