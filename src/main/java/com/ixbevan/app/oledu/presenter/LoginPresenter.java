/*
 * Logs a user in by SMS code or by password through the ApiService from
 * ControllerFacade.getFansController. requestSmsCode stores the server's sms_token in authCode.
 * loginWithSmsCode needs that token and sends it with the mobile number and the code the user
 * typed, so a successful requestSmsCode must come first. The one exception is when Logger.enabled
 * is set, where a fixed token is used. A successful login passes the user detail to
 * showUserDetail.
 */
package com.ixbevan.app.oledu.presenter;

import app.view.BaseView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.AuthCodeP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserDetailP;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.UserDetailView;

import core.mvp.presenter.BasePresenter;

public class LoginPresenter extends BasePresenter {
    private UserDetailView loginView = null;
    private ApiService userController;
    /**
     * Stays null until requestSmsCode succeeds, and each later success replaces it with the new
     * token.
     */
    private AuthCodeP authCode = null;
    public LoginPresenter(UserDetailView loginView){
        super(loginView);
        this.loginView = loginView;
        userController = ControllerFacade.getFansController();
    }

    public void loginWithSmsCode(String mobile, String authCode){

        // With logging enabled and no token yet, a fixed token lets SMS login go ahead. Without
        // logging, a missing token ends with a toast and no request.
        if(Logger.enabled && this.authCode == null){
            this.authCode = new AuthCodeP();
            this.authCode.setSms_token("DEBUG_SMS_TOKEN_PLACEHOLDER");
        }else if(this.authCode == null){
            loginView.showToast("请获取验证码");
            loginView.requestDataFinish();
            return;
        }

        // The parameter authCode is the typed code, and this.authCode holds the token from
        // requestSmsCode.
        userController.loginByAuthCode(mobile, authCode, this.authCode.getSms_token(),
                new DataCallback<UserDetailP>() {
                    @Override
                    public void dataCallback(UserDetailP object) {
                        loginView.requestDataFinish();
                        if (checkCallbackData(object,true)){
                            if (object.getError() == object.ERROR_NONE){
                                loginView.showUserDetail(object);
                            }else{
                                loginView.showToast(object.getError_reason());
                            }
                        }
                    }
                });
    }

    public void loginWithPassword(String name, String password){
        // Only a successful response reaches the view. An error code shows nothing beyond what
        // checkCallbackData does.
        userController.loginByPassword(name, password, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                loginView.requestDataFinish();
                if (checkCallbackData(object,false)){
                    if (object.isErrorNone()){
                        loginView.showUserDetail(object);
                    }
                }
            }
        });
    }

    public void requestSmsCode(String mobile){
        // requestSmsCode never calls requestDataFinish, and a success only stores the token.
        userController.sendAuthCode(mobile, "login", new DataCallback<MobileVerifyCodeP>() {
            @Override
            public void dataCallback(MobileVerifyCodeP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        authCode = new AuthCodeP();
                        authCode.setSms_token(object.getSms_token());
                    } else {
                        loginView.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return loginView;
    }
}
