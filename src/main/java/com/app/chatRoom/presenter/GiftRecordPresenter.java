/*
 * Loads a paged gift record list through the controller from ControllerFacade.getFansController
 * and hands each non-empty page to the GiftRecordView. startLoad has to run first, because it
 * builds the one shared callback and asks for the first page with no previous page.
 * loadMoreRecords then passes the last stored page back so the controller can fetch the next one,
 * or it reports no more data once that page is the last. The pageIndex set from outside goes with
 * every request.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;

import app.view.BaseView;
import com.app.chatRoom.callback.GiftRecordView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GiftRecordP;
import app.base.presenter.BasePresenter2;

public class GiftRecordPresenter extends BasePresenter2 {

    private GiftRecordView view;
    private ApiService controller;

    /**
     * Set to true by startLoad and to false when loadMoreRecords sends a request; the no-more path
     * leaves it unchanged.
     */
    private boolean loading;
    private int pageIndex;
    private GiftRecordP giftRecord = null;

    private DataCallback<GiftRecordP> giftRecordCallback;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter.
     */
    private Handler emptyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("没有更多了!");
            view.requestDataFinish();
        }
    };

    public GiftRecordPresenter(GiftRecordView view) {
        this.view = view;
        controller = ControllerFacade.getFansController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void startLoad() {
        this.loading = true;
        initCallback();
        requestGiftRecords(null);
    }

    public void requestGiftRecords(GiftRecordP paged) {
        controller.getRoomGiftList(pageIndex, paged, giftRecordCallback);
    }

    void initCallback() {
        if(giftRecordCallback == null) {
            giftRecordCallback = new DataCallback<GiftRecordP>() {
                @Override
                public void dataCallback(GiftRecordP obj) {
                    // Only a reply with no error and at least one order replaces giftRecord, so an
                    // empty page keeps the previous paging state. Finish is signalled only when
                    // checkCallbackData passes.
                    if(checkCallbackData(obj, false)) {
                        if(obj.isErrorNone() && obj.getGift_orders().size() > 0) {
                            giftRecord = obj;
                            view.showGiftRecord(obj);
                        }
                        view.requestDataFinish();
                    }
                }
            };
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMoreRecords() {
        // Example: current_page 3 of total_page 3 gives 3 >= 3, so no request is sent. With no
        // page stored yet, the request goes out with null again.
        if(giftRecord != null && giftRecord.getCurrent_page() >= giftRecord.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            loading = false;
            requestGiftRecords(giftRecord);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
