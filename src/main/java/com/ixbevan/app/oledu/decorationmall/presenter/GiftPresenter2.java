/*
 * Drives a car-gift screen. It asks the shared ApiServiceImpl to list, page, wear, unwear, discard
 * and send gifts, and routes each reply to the CarGiftView. Each request callback first passes the
 * reply through checkData, then shows data, shows error_reason through requestDataFail, or does
 * both; most callbacks end with requestDataFinish. Paging state lives in giftInfo, which loadGifts
 * and loadNextGiftPage share through one lazily built callback. Replies about a single gift are
 * copied into a UserCarGift by a Gson round trip before they reach the view.
 */
package com.ixbevan.app.oledu.decorationmall.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.CurrentUserCarGiftP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.UserCarGift;
import com.google.gson.Gson;

import app.view.BaseView;
import com.ixbevan.app.oledu.decorationmall.callback.CarGiftView;
import app.base.presenter.BasePresenter2;

public class GiftPresenter2 extends BasePresenter2 {

    /**
     * Process-wide API client taken from ApiServiceImpl.getInstance(); every network request in
     * this class goes through it.
     */
    private ApiServiceImpl controller;
    private CarGiftView view;
    /**
     * Last successful gift-list reply; it is null until the first page arrives, and
     * loadNextGiftPage reads it to decide whether another page exists.
     */
    private GiftInfoP giftInfo;
    private DataCallback<GiftInfoP> giftInfoCallback;

    /**
     * Bound to the looper of the thread that builds the presenter, so that thread must have a
     * Looper. The no-more-pages reply reaches the view as a posted message, not inside the
     * loadNextGiftPage call.
     */
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFail("没有更多了");
            view.requestDataFinish();
        }
    };
    /**
     * Rebuilt by prepareCarGiftCallback for every wear or unwear request, so it captures that
     * request's gift id; unwearGift passes it to the controller.
     */
    private DataCallback<CurrentUserCarGiftP> carGiftCallback = null;

    public GiftPresenter2(CarGiftView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    /**
     * Marks the view busy and builds a fresh callback around giftId. On success it stamps giftId
     * onto the reply, converts the reply to a UserCarGift and shows it, then forwards
     * error_reason. On failure it shows error_reason only when that is non-empty.
     */
    private void prepareCarGiftCallback(final int giftId) {
        view.startRequestData();
        carGiftCallback = new DataCallback<CurrentUserCarGiftP>() {
            @Override
            public void dataCallback(CurrentUserCarGiftP object) {
                if (checkData(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        object.setGift_id(giftId);
                        // Gson round trip: the reply is serialized and parsed back as a
                        // UserCarGift, so only fields whose JSON names match carry over, including
                        // the gift_id set just above.
                        Gson gson = new Gson();
                        String gsonStr = gson.toJson(object);
                        view.showCarGiftBought(new Gson().fromJson(gsonStr, UserCarGift.class));
                        view.requestDataFail(object.getError_reason());
                    } else if (object != null && !TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    /**
     * Built once and reused, so first-page and next-page loads share the same handling. On success
     * it stores the reply in giftInfo before the view sees it, which lets the next page request
     * send it back.
     */
    private void prepareGiftInfoCallback() {
        if (giftInfoCallback == null) {
            giftInfoCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    if (checkData(object, false)) {
                        if (object.isErrorNone()) {
                            giftInfo = object;
                            view.showGiftList(object);
                        } else if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                        view.requestDataFinish();
                    }
                }
            };
        }
    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * prepareCarGiftCallback marks the view busy. The switch request, with true for wearing, then
     * reports through the inline callback below, which shows the converted gift only when a
     * success carries a non-empty error_reason.
     */
    public void wearGift(final int giftId) {
        prepareCarGiftCallback(giftId);
        controller.switchCarGift(true, giftId, new DataCallback<CurrentUserCarGiftP>() {
            @Override
            public void dataCallback(CurrentUserCarGiftP object) {
                if (checkData(object, false)) {
                    if (object.isErrorNone()) {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                            object.setGift_id(giftId);
                            Gson gson = new Gson();
                            String gsonStr = gson.toJson(object);
                            view.showCarGiftBought(new Gson().fromJson(gsonStr, UserCarGift.class));
                        }
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Requests the first car_gift page, passing null in place of a previous reply.
     */
    public void loadGifts() {
        prepareGiftInfoCallback();
        controller.getUserGifts(null, "car_gift", 0, giftInfoCallback);
    }

    /**
     * 取出下一页数据.
     */
    public void loadNextGiftPage() {
        // Fetches when nothing is loaded yet or pages remain. With current_page 2 and total_page 3
        // a request goes out; with 3 and 3 the handler posts the no-more reply.
        if (giftInfo == null || giftInfo.getCurrent_page() < giftInfo.getTotal_page()) {
            prepareGiftInfoCallback();
            controller.getUserGifts(giftInfo, "car_gift", 0, giftInfoCallback);
        } else {
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Sends one unit of content_id to to_user_id with source "profile". Error code -2 shows the
     * top-up message with pay_url instead of error_reason.
     */
    public void payForGift(int to_user_id, int content_id) {
        view.startRequestData();
        controller.sendGift(to_user_id, 1, content_id, "profile", 1, new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP object) {
                if (checkData(object, false)) {
                    if (object.isErrorNone()) {
                        // A successful reply may still carry error_reason; it is shown before the
                        // loading indicator is hidden.
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                        view.hideLoading();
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

    /**
     * Same request as wearGift but with false, and the shared carGiftCallback handles the reply.
     */
    public void unwearGift(int giftId) {
        prepareCarGiftCallback(giftId);
        controller.switchCarGift(false, giftId, carGiftCallback);
    }

    public void showCarGift(UserCarGift g) {
        view.showCarGiftDetail(g);
    }

    /**
     * Calls setCarGift for giftId. The reply is handled like wearGift's: it is converted to a
     * UserCarGift only when a success carries a non-empty error_reason.
     */
    public void discardGift(final int giftId) {
        view.startRequestData();
        controller.setCarGift(giftId, new DataCallback<CurrentUserCarGiftP>() {
            @Override
            public void dataCallback(CurrentUserCarGiftP object) {
                if (checkData(object, false)) {
                    if (object.isErrorNone()) {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                            object.setGift_id(giftId);
                            Gson gson = new Gson();
                            String gsonStr = gson.toJson(object);
                            view.showCarGiftBought(new Gson().fromJson(gsonStr, UserCarGift.class));
                        }
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
