/*
 * Sends a PK start request built from the caller's PkInitiateInfo and reports the outcome to the
 * view. A successful response goes to showPkAction and a failed one to requestDataFail; a response
 * that checkResponse rejects is not shown. The API service comes from
 * ControllerFacade.getFansController.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.PkActionView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.PkInitiateInfo;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class PkPresenter extends BasePresenter2 {
    private PkActionView view;
    private ApiService pkController;

    public PkPresenter(PkActionView view) {
        this.view = view;
        pkController = ControllerFacade.getFansController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void initiatePk(PkInitiateInfo data) {
        pkController.initiatePk(data, new DataCallback<PkActionInfoP>() {
            @Override
            public void dataCallback(PkActionInfoP data) {
                if (checkResponse(data, false)) {
                    if (data.isErrorNone()) {
                        view.showPkAction(data);
                    } else {
                        view.requestDataFail(data.getError_reason());
                    }
                }
            }
        });
    }
}
