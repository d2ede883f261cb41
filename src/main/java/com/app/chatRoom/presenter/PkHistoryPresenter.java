/*
 * Loads paged PK history for the room id currently held in FRuntimeData and shows each successful
 * page in the PkHistoryView. refresh asks for the first page. loadMore passes the last stored page
 * back, or shows a no-more-data message once that page is the last.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;

import app.view.BaseView;
import com.app.chatRoom.callback.PkHistoryView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.FRuntimeData;
import com.app.model.protocol.PkHistoryP;
import app.base.presenter.BasePresenter2;

public class PkHistoryPresenter extends BasePresenter2 {

    PkHistoryView view;
    private ApiServiceImpl controller;

    private DataCallback<PkHistoryP> pkHistoryCallback;
    private PkHistoryP history;

    private Handler emptyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("没有更多数据了");
            view.requestDataFinish();
        }
    };

    public PkHistoryPresenter(PkHistoryView view) {
        this.view = view;
        this.controller = ApiServiceImpl.getInstance();
    }

    private void requestHistory(PkHistoryP paged) {
        // A new callback is built for every request, replacing the field each time.
        createCallback();
        controller.getPkHistories(FRuntimeData.getInstance().getCurrentRoomId(), paged, pkHistoryCallback);
    }

    private void createCallback() {
        pkHistoryCallback = new DataCallback<PkHistoryP>() {
            @Override
            public void dataCallback(PkHistoryP obj) {
                if(checkCallbackData(obj, false)) {
                    if(obj != null && obj.isErrorNone()) {
                        history = obj;
                        view.showPkHistory(obj);
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        requestHistory(null);
    }

    public void loadMore() {
        // Before any page is stored, history is null and loadMore asks for the first page just
        // like refresh; page 4 of 4 stops with the message.
        if(history != null && history.getCurrent_page() >= history.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            requestHistory(history);
        }
    }
}
