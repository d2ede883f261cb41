/*
 * Fetches treasure-box prize history page by page for a TreasureBoxView. refreshHistory clears the
 * stored response and requests again. loadMoreHistory checks the stored page numbers and either
 * requests, or, with no pages left, shows a toast and ends loading after a delay. The history
 * field links both paths: getTreasureHistory receives it on each request, and only a successful
 * reply replaces it.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.TreasureBoxView;
import com.app.controller.ApiService;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.DataCallback;
import com.app.model.protocol.TreasureHistoryP;
import com.app.utils.DateUtil;
import app.base.presenter.BasePresenter2;

public class TreasureHistoryPresenter extends BasePresenter2 {

    private ApiService controller;
    private TreasureBoxView view;
    private TreasureHistoryP history;//记录列表

    public TreasureHistoryPresenter(TreasureBoxView view) {
        this.controller = ApiServiceImpl.getInstance();
        this.view = view;
    }

    private void requestHistory(final String type) {
        getView().startRequestData();
        controller.getTreasureHistory(type, history, new DataCallback<TreasureHistoryP>() {
            @Override
            public void dataCallback(TreasureHistoryP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        history = p;
                        getView().showPrizeHistories(p.getTreasure_box_prize_histories());
                    } else {
                        getView().showToast(p.getError_reason());
                    }

                }
                // Runs after success, error and a reply rejected by checkCallbackData alike, so
                // the view's loading state ends on every reply.
                getView().requestDataFinish();
            }
        });
    }

    public void refreshHistory(String type) {
        history = null;
        requestHistory(type);//刷新记录列表
    }

    @Override
    public TreasureBoxView getView() {
        return view;
    }

    public void loadMoreHistory(String type) {
        getView().startRequestData();
        // With current_page 3 and total_page 3 no request is made; while history is still null the
        // request goes ahead.
        if (history != null && (history.getCurrent_page() >= history.getTotal_page())) {
            getView().showToast("已经没有咯~");
            // Only onComplete acts: requestDataFinish runs after 200 ms, using the view's
            // activity.
            DateUtil.runAfterDelay(getView().getActivity(), 200, new DateUtil.DialogCallback() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onComplete() {
                    getView().requestDataFinish();
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        requestHistory(type);

    }

}
