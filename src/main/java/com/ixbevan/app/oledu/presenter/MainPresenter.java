/*
 * Handles the main screen's account and room actions for a UserResultView: server logout followed
 * by chat logout, live-room creation, loading room types into shared runtime data, and loading the
 * current user. Every request goes through the fans controller from ControllerFacade. Each
 * response arrives in a DataCallback that runs checkResult before it touches the view. The chat
 * session is closed only after a successful server logout, and only if EMClient reports an earlier
 * login. The last loaded user is kept in the user field.
 */
package com.ixbevan.app.oledu.presenter;

import android.content.Context;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.chat.listener.HyphenateManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.UserP;
import com.app.util.Logger;
import com.ixbevan.app.oledu.view.UserResultView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class MainPresenter extends BasePresenter {

    private UserResultView view = null;
    private ApiService userService;
    private ApiService roomService;
    private UserP user;
    private boolean initialized;

    public MainPresenter(UserResultView view) {
        super(view);
        this.view = view;
        if (userService == null)
            userService = ControllerFacade.getFansController();
        // Comes from the same factory method as userService, so room-type loading goes through the
        // fans controller too.
        roomService = ControllerFacade.getFansController();
    }

    /**
     * 环信登出
     */
    private void logoutIm() {
        // The chat logout is skipped when the SDK reports no earlier login. Its callbacks only
        // write to the log.
        if (EMClient.getInstance().isLoggedInBefore()) {
            HyphenateManager.getInstance().logoutWithCallback(true, new EMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Logger.errorTag("sz", "code:" + i + "   message:" + s);
                }

                @Override
                public void onSuccess() {
                    Logger.errorTag("sz", "环信 logout Success");
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    public void logout() {
        view.startRequestData();

        userService.logout2(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (!checkResult(generalResultP, false)) {
                    return;
                }
                ;
                // The server logout must succeed before the chat session is closed. On failure the
                // chat session stays open and only the reason is toasted.
                if (generalResultP.isErrorNone()) {
                    logoutIm();
                    view.showGeneralResult(generalResultP);
                } else {
                    view.showToast(generalResultP.getError_reason());
                }
            }
        });
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 创建房间
     */
    public void createLiveRoom(List<String> roomCreateForm) {
        // roomCreateForm must hold at least two entries, because entries 0 and 1 are passed in
        // order as createRoom's two arguments. A shorter list fails at get before any request is
        // sent.
        userService.createRoom(roomCreateForm.get(0), roomCreateForm.get(1),
                new DataCallback<LiveSimpleP>() {

                    @Override
                    public void dataCallback(LiveSimpleP object) {
                        if (checkResult(object, false)) {
                            if (object != null && object.isErrorNone()) {
                                // On success only the new room's id is handed to the view.
                                view.setResultCode(object.getId());
                            } else {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 获取所有房间类型
     */
    public void loadRoomTypes() {
        view.startRequestData();
        roomService.loadRoomsType(new DataCallback<RoomsTypeP>() {

            @Override
            public void dataCallback(RoomsTypeP object) {
                // The loading state ends before the result is checked, so it also ends for a
                // response that fails the check. Failed or error responses get no other view
                // update.
                view.requestDataFinish();
                if (checkResult(object, false) && object
                        .isErrorNone()) {
                    // Room types are stored in the process-wide FRuntimeData singleton, not in
                    // this presenter.
                    FRuntimeData.getInstance().setRoomsTypeP(object);
                    view.hideResult();
                }
            }
        });
    }

    /**
     * Ready once the user service is assigned; user loads are skipped before that.
     */
    public boolean isReady() {
        return userService != null;
    }

    /**
     * 加载当前用户信息
     */
    public void loadCurrentUser() {
        // Goes through the shared userCallback field. That field is set by its initialiser when
        // the presenter is constructed, so it exists before this can be called.
        userService.getUserInfo(userCallback);
    }

    /**
     * Ends the loading state first. A zero error code stores the response in user and shows it;
     * any other code is toasted; a failed check returns silently.
     */
    private DataCallback<UserP> userCallback = new DataCallback<UserP>() {

        @Override
        public void dataCallback(UserP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (!checkResult(object, false)) {
                return;
            }
            if (object
                    .getError() == 0) {
                user = object;
                view.showUserResult(user);
            } else {
                view.showToast(object.getError_reason());
            }
        }
    };

    @Override
    public void release() {

    }

    public void onReset() {

    }
}
