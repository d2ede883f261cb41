/*
 * Handles the two steps of sign-up for a DialogView. sendSmsCode asks for a verification code with
 * the purpose "register" and, on success, passes the returned SMS token to showDialog. register
 * submits the form and closes the dialog on success. In both methods a failed or rejected answer
 * makes no view call.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.bean.RegisterB;
import com.ixbevan.app.oledu.view.DialogView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class RegisterPresenter extends BasePresenter2 {
    private ApiService dataManager;
    DialogView view;

    public RegisterPresenter(DialogView view) {
        this.view = view;
        // The fans controller is held through the ApiService type, and both requests go through
        // it.
        this.dataManager = ControllerFacade.getFansController();
    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 发送手机短信
     *
     * @param tel
     */
    public void sendSmsCode(String tel) {
        dataManager.sendAuthCode(tel, "register", new DataCallback<MobileVerifyCodeP>() {
            @Override
            public void dataCallback(MobileVerifyCodeP verifyCodeP) {
                if (checkCallbackData(verifyCodeP, false)) {
                    if (verifyCodeP.isErrorNone()) {
                        // The dialog receives the token from the response, not the code itself.
                        String token = verifyCodeP.getSms_token();
                        view.showDialog(token);
                    }
                }
            }
        });
    }

    public void register(RegisterB registerB) {
        dataManager.register(registerB, new DataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP registerParamsB) {
                if (checkCallbackData(registerParamsB, false)) {
                    if (registerParamsB.isErrorNone()) {
                        view.dismissDialog();
                    }
                }
            }
        });
    }
}
