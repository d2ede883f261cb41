/*
 * Fetches the friends' common data for the CommonResultView and uses CacheStore to track whether
 * the friend management screen has been opened before.
 */
package com.app.yuewangame.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.CommomsResultP;
import com.app.util.CacheStore;
import com.app.yuewangame.view.CommonResultView;

import core.mvp.presenter.BasePresenter;

public class FriendManagementPresenter extends BasePresenter {
    private ApiService controller;
    private CommonResultView view = null;
    public FriendManagementPresenter(CommonResultView view) {
        super(view);
        this.view = view;
        controller = ControllerFacade.getFansController();
    }
    public void loadCommons() {
        // The view is updated only when checkResult accepts the result and it reports no error;
        // failures show nothing here.
        controller.getCommons(new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP object) {
                if (checkResult(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        view.showCommonResult(object);
                    }
                }
            }
        });
    }

    /**
     * Returns true only the first time. With the stored flag unset it writes true and returns
     * true, and every later call reads true and returns false.
     */
    public boolean checkFirstRun() {
        boolean isFirstRun = CacheStore.getInstance().getBoolean("FriendManagement_FirstRun");
        if (isFirstRun) {
            isFirstRun = false;
        } else {
            isFirstRun = true;
            CacheStore.getInstance().putBoolean("FriendManagement_FirstRun", true);
        }
        return isFirstRun;
    }
    public void clear() {

    }
}
