/*
 * Lists, removes and adds chat room managers through the ApiServiceImpl singleton for an
 * RManagerPageView. Each request opens the view's loading state with startRequestData. It closes
 * it with requestDataFinish once its reply arrives, whether or not the reply passes
 * checkCallbackData.
 */
package com.app.chatRoom.presenter;

import android.text.TextUtils;

import app.view.BaseView;
import com.app.chatRoom.callback.RManagerPageView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RManagerP;
import com.app.model.protocol.bean.RManagerB;
import app.base.presenter.BasePresenter2;

public class RoomManagerPresenter2 extends BasePresenter2 {

    ApiServiceImpl controller;
    RManagerPageView view;

    public RoomManagerPresenter2(RManagerPageView view) {

        this.view = view;
        this.controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadManagers(int roomId) {
        view.startRequestData();
        controller.getRoomManagers(roomId, new DataCallback<RManagerP>() {
            @Override
            public void dataCallback(RManagerP managerP) {
                if(checkCallbackData(managerP, false)) {
                    // On success finish is signalled before the page is shown and again after the
                    // checks. A server error is reported with a fixed message, not the server's
                    // reason.
                    if(managerP.isErrorNone()) {
                        view.requestDataFinish();
                        view.showManagerPage(managerP);
                    } else {
                        view.requestDataFail("获取管理员列表失败");
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void removeManager(int roomId, int modelId) {
        view.startRequestData();
        controller.removeRoomManager(roomId, modelId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if(checkCallbackData(result, false)) {
                    if(result.isErrorNone()) {
                        // Success also goes through requestDataFail, carrying a fixed confirmation
                        // message after the page is hidden.
                        view.hideManagerPage();
                        view.requestDataFail("管理员已移除");
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void addManager(int roomId, int userId, int day) {
        view.startRequestData();
        // roomId, userId and day go to updateManager, whose reply is the added manager itself.
        controller.updateManager(roomId, userId, day, new DataCallback<RManagerB>() {
            @Override
            public void dataCallback(RManagerB result) {
                if(checkCallbackData(result, false)) {
                    if(result.isErrorNone()) {
                        view.showManagerItem(result);
                        // The server's error_reason doubles as the success toast; when it is
                        // empty, a fixed default text is shown.
                        if(TextUtils.isEmpty(result.getError_reason())) {
                            view.showToast("你成功添加了管理员一小时");
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
