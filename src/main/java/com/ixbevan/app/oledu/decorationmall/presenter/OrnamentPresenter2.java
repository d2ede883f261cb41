/*
 * Drives an ornament purchase screen. It pages the ornament catalogue, buys an ornament for a
 * period, and loads a worn ornament, reporting each reply to OrnamentPurchaseView. Paging depends
 * on ornamentInfo, the last successful list reply, which the single reusable ornamentInfoCallback
 * stores. loadOrnaments must run first, because loadNextOrnamentPage neither builds that callback
 * nor fetches while ornamentInfo is null. Every request callback, and the no-more handler, ends
 * with requestDataFinish.
 */
package com.ixbevan.app.oledu.decorationmall.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.CurrentOrnamentInfoP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.OrnamentInfoB;
import com.google.gson.Gson;

import app.view.BaseView;
import com.ixbevan.app.oledu.decorationmall.callback.OrnamentPurchaseView;
import app.base.presenter.BasePresenter2;

public class OrnamentPresenter2 extends BasePresenter2 {

    private ApiServiceImpl controller;
    private OrnamentPurchaseView view;
    /**
     * Last successful list reply; null until the first page loads successfully.
     */
    private OrnamentInfoP ornamentInfo;
    private DataCallback<OrnamentInfoP> ornamentInfoCallback;
    /**
     * Tied to the creating thread's looper; it posts the no-more reply to the view asynchronously
     * when no further page exists.
     */
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFail("没有更多了");
            view.requestDataFinish();
        }
    };

    public OrnamentPresenter2(OrnamentPurchaseView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    /**
     * Requests with null in place of a previous reply, using the shared callback that also serves
     * later pages.
     */
    private void loadFirstOrnamentPage() {
        prepareOrnamentCallback();
        controller.getOrnaments(0, null, ornamentInfoCallback);
    }

    /**
     * Created lazily and then kept, so every page reply runs through it. A success shows the list
     * first and then replaces ornamentInfo. An error forwards error_reason without an emptiness
     * check.
     */
    private void prepareOrnamentCallback() {
        if (ornamentInfoCallback == null) {
            ornamentInfoCallback = new DataCallback<OrnamentInfoP>() {
                @Override
                public void dataCallback(OrnamentInfoP object) {
                    if (checkData(object, false)) {
                        if (object.isErrorNone()) {
                            view.showOrnamentList(object);
                            ornamentInfo = object;
                        } else {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                    view.requestDataFinish();
                }
            };
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadOrnaments() {
        loadFirstOrnamentPage();
    }

    /**
     * 取出下一页数据.
     */
    public void loadNextOrnamentPage() {
        // A null ornamentInfo counts as having no further page. With current_page 1 of total_page
        // 1, nothing is fetched and the handler posts the no-more reply.
        if (ornamentInfo != null && ornamentInfo.getCurrent_page() < ornamentInfo.getTotal_page()) {
            controller.getOrnaments(0, ornamentInfo, ornamentInfoCallback);
        } else {
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Buys giftId for period, with 1 as the third argument. On success the view shows its empty
     * state; code -2 routes to the top-up message with pay_url.
     */
    public void buyOrnament(int giftId, int period) {
        view.startRequestData();
        controller.buyOrnament(giftId, period, 1, new DataCallback<OrnamentInfoP>() {
            @Override
            public void dataCallback(OrnamentInfoP object) {
                if (checkData(object, false)) {
                    if (object.isErrorNone()) {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                        view.showEmpty();
                    } else {
                        if (object.getError_code() == -2) {
                            view.showMessage("您的钻石余额不足，请充值后再续费", object.getPay_url());
                        } else if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void applyOrnament(OrnamentInfoB o) {
        view.showOrnamentDetail(o);
    }

    /**
     * Calls wearOrnament for modelId and category, then converts a successful reply into an
     * OrnamentInfoB by a Gson round trip for showOrnamentPurchase.
     */
    public void loadCurrentOrnament(final int modelId, final int category) {
        view.startRequestData();
        controller.wearOrnament(modelId, category, new DataCallback<CurrentOrnamentInfoP>() {
            @Override
            public void dataCallback(CurrentOrnamentInfoP object) {
                if (checkData(object, false)) {
                    if (object.isErrorNone()) {
                        // A success may carry error_reason, which is shown before the converted
                        // ornament.
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                        Gson gson = new Gson();
                        String gsonStr = gson.toJson(object);
                        view.showOrnamentPurchase(new Gson().fromJson(gsonStr, OrnamentInfoB.class));
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


}
