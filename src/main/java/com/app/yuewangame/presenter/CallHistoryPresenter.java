/*
 * Loads a user's call history in pages and hands each successful page to the view. The last
 * successful response is kept in callHistories and is passed back as the page cursor for the next
 * request. A null cursor asks for the first page.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.bean.CallHistoriesP;
import com.app.yuewangame.view.CallHistoryView;

import core.mvp.presenter.BasePresenter;

public class CallHistoryPresenter extends BasePresenter {
    CallHistoryView view;
    ApiServiceImpl controller;

    public CallHistoryPresenter(CallHistoryView view) {
        super(view);
        this.view = view;
        this.controller = ApiServiceImpl.getInstance();

    }
    CallHistoriesP callHistories;
    /**
     * Ends the view's loading state before checking the result, so the spinner also stops on
     * failure. Only a result that passes checkResult and reports no error replaces the cursor and
     * reaches the view.
     */
    private void requestCallHistories(CallHistoriesP page) {
        controller.getCallHistories(page, new DataCallback<CallHistoriesP>() {
            @Override
            public void dataCallback(CallHistoriesP object) {
                view.requestDataFinish();
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        callHistories = object;
                        view.showCallHistories(object);
                        return;
                    }
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            view.requestDataFinish();
        };
    };

    public void loadCallHistories() {
        requestCallHistories(null);
    }

    @Override
    public CallHistoryView getView() {
        return view;
    }

    /**
     * Example: after a page with current_page 3 and total_page 3, no request is made, and the
     * handler message only ends the loading state.
     */
    public void loadNextPage() {
        if (callHistories != null && callHistories.getCurrent_page() >= callHistories.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            requestCallHistories(callHistories);
        }
    }
}
