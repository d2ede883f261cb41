/*
 * Sends the hide-device-model setting and loads a user's detail for a DetailStatusView. Each
 * request is framed by startRequestData and requestDataFinish, and the finish call runs even when
 * checkCallbackData rejects the response.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.model.UserRequestParms;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.view.DetailStatusView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class UserSettingsPresenter extends BasePresenter2 {
    private DetailStatusView view;
    private ApiService controller;
    public UserSettingsPresenter(DetailStatusView usersView){
        this.view=usersView;
        controller= ControllerFacade.getFansController();
    }

    public void setHideDeviceModel(final boolean hide){
        UserDetailP user=new UserDetailP();
        // Only this field is set on a new UserDetailP: true maps to 2 and false to 1.
        user.setHide_device_model(hide?2:1);
        view.startRequestData();
        controller.updateUserDetail(user,new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP model) {
                if (checkCallbackData(model, false)) {
                    if (model.isErrorNone()) {
                        // On success the view takes the requested value.
                        view.setEnabled(hide);
                    } else {
                        // On failure the view gets the server reason, the opposite of the
                        // requested value and 1.
                        view.showStatus(model.getError_reason(),!hide,1);
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadUserInfo(int userId){
        view.startRequestData();
        UserRequestParms form=new UserRequestParms();
        form.user_id=userId;
        // Only user_id is set on the request form.
        controller.getUserDetail(form,new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP model) {
                if (checkCallbackData(model, false)) {
                    if (model.isErrorNone()) {
                        if (model != null) {
                            view.showDetail(model);
                        }
                    } else {
                        // Empty error reasons are not shown; loading still ends below.
                        if(!TextUtils.isEmpty(model.getError_reason())){
                            view.requestDataFail(model.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
