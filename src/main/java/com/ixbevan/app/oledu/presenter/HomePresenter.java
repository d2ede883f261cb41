/*
 * Loads the home screen's channels, logs the user out or changes the session, and checks for
 * updates, all through the ApiService from ControllerFacade.getFansController. Each method sends
 * one request, and its callback forwards an accepted response to the ChannelView. Logout can also
 * change the session id in RuntimeData and hide the account controller.
 */
package com.ixbevan.app.oledu.presenter;

import android.text.TextUtils;

import app.view.BaseView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Channels;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.ChannelView;

import core.mvp.presenter.BasePresenter;

public class HomePresenter extends BasePresenter {
    private ApiService userController;
    private ChannelView view;
    private UpdateP updateInfo;//更新数据


    public HomePresenter(ChannelView view){
        super(view);
        this.view = view;
        if (userController == null){
            userController = ControllerFacade.getFansController();
        }
        if (updateInfo == null){
            updateInfo = new UpdateP();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadChannels(){
        view.startRequestData();
        // Any accepted response shows error_reason as a toast, a success included. A response that
        // checkCallbackData rejects is only logged with the "hdp" tag.
        userController.getChannelsAbout(new DataCallback<Channels>() {
                    @Override
                    public void dataCallback(Channels object) {
                        view.requestDataFinish();
                        if (checkCallbackData(object,true)){
                            if (object.getError() == object.ERROR_NONE){
                                view.showChannel(object);
                            }
                            view.showToast(object.getError_reason());
                        } else
                            Logger.errorTag("hdp","HomePresenter:checkCallbackData错误:"+object);
                    }
                }
        );
    }

    public void switchSession(){
        // switchSession does not start the loading state, and its failure is shown only as a
        // toast.
        userController.logout(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                super.dataCallback(object);
                if (checkCallbackData(object,true)){
                    if (object.getError() == object.ERROR_NONE){
                        String newSid = object.getSid();
                        // An empty sid leaves the current session id in RuntimeData as it is. A
                        // non-empty one replaces it before the account controller is hidden.
                        if (!TextUtils.isEmpty(newSid))
                            RuntimeData.getInstance().setSid(newSid);

                        ControllerFacade.getAccountController().setVisible(false);
                        view.dismissUpdate();
                    }else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 更新系统升级
     */
    public void checkUpdate(){
        // The request is sent without startRequestData, yet requestDataFinish is called. A failed
        // check or an error code shows nothing.
        userController.getUpdate(new DataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkCallbackData(object,true)){
                    if (object.getError() == object.ERROR_NONE){
                        view.showUpdate(object);
                    }
                }
            }
        });

    }
}
