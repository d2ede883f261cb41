/*
 * Logs a user in either by mobile number or through a third-party authorization and reports the
 * profile to ProfileView. Mobile login shows the summary on success, and on error shows a toast
 * and then the profile detail. Third-party login also stores the session and messaging settings
 * before showing the summary.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.util.CacheStore;
import com.ixbevan.app.oledu.view.ProfileView;
import com.io.agoralib.AgoraHelper;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class LoginPresenter2 extends BasePresenter2 {

    private ProfileView view;

    private ApiService controller;

    public LoginPresenter2(ProfileView view){
        this.view=view;
        this.controller= ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    /**
     * Loading ends before any check. On error the server's reason is toasted, or a fixed fallback
     * text when that reason is empty, and the detail view is shown with the error result as well.
     */
    public void login(String phone){
        controller.autoLoginByMobile(phone,new DataCallback<UserDetailP>(){
            @Override
            public void dataCallback(UserDetailP userDetailP) {
                view.requestDataFinish();
                if(checkCallbackData(userDetailP,true)){
                    if(userDetailP.getError()==userDetailP.ERROR_NONE){
                       view.showProfileSummary(userDetailP);
                    }else{
                        if(TextUtils.isEmpty(userDetailP.getError_reason())){
                            view.showToast("登录失败");
                        }else{
                            view.showToast(userDetailP.getError_reason());
                        }
                        view.showProfileDetail(userDetailP);
                    }
                }
            }
        });
    }


    /**
     * On success, in this order: the sid goes to the account controller, the app id and signaling
     * key go to the AgoraHelper for the runtime context, and CacheStore records that third-party
     * auth was used and which authType was used. Only after that is the summary shown. Errors go
     * to requestDataFail, and unlike login this callback does not end loading.
     */
    public void thirdPartyLogin(ThirdAuthB thrid,final int authType){
        controller.thirdLogin(thrid,new DataCallback<UserDetailP>(){
            @Override
            public void dataCallback(UserDetailP userDetailP) {
                if (checkCallbackData(userDetailP, false)) {
                    if (userDetailP.isErrorNone()) {
                        ControllerFacade.getAccountController().requestWith(userDetailP.getSid(),null);
                        AgoraHelper.getInstance(RuntimeData.getInstance().getContext()).setAppId(userDetailP.app_id);
                        AgoraHelper.getInstance(RuntimeData.getInstance().getContext()).setSignalingKey(userDetailP.signaling_key);
                        CacheStore.getInstance().putBoolean("third_auth",true);
                        CacheStore.getInstance().putInt("third_auth_record",authType);
                        view.showProfileSummary(userDetailP);
                    }else {
                        view.requestDataFail(userDetailP.getError_reason());
                    }
                }
            }
        });
    }

}
