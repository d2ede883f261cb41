/*
 * Sends car-gift requests through ApiServiceImpl and routes each response to GiftPanelView
 * callbacks by branch. A response that fails checkResponse gets no view call in that branch. A
 * successful response may still carry an error_reason, which is shown through requestDataFail.
 * loadCarGift and loadCarGifts never touch the request indicator. buyCarGift, reloadCarGift,
 * equipCar and unequipCar all start it and end it with requestDataFinish. equipCar and unequipCar
 * share one callback field that is rebuilt before each request.
 */
package com.ixbevan.app.oledu.decorationmall.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.CurrentUserCarGiftP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.UserCarGift;
import com.ixbevan.app.oledu.view.GiftPanelView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class CarGiftPresenter extends BasePresenter2 {
    GiftPanelView view;
    ApiServiceImpl api;
    /**
     * Replaced by prepareCarCallback before each switch request. Each switchCarGift call receives
     * whichever instance the field holds at that moment.
     */
    private DataCallback< CurrentUserCarGiftP > carCallback = null;

    public CarGiftPresenter(GiftPanelView view) {
        this.view = view;
        api = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Sends setCarGift without the request indicator. Only an error_reason reaches the view, and
     * on success it also hides the gift loading state.
     */
    public void loadCarGift(int giftID){
        api.setCarGift(giftID, new DataCallback<CurrentUserCarGiftP>() {
            @Override
            public void dataCallback(CurrentUserCarGiftP response) {
                if(!checkResponse(response, false)){
                }else if(response.isErrorNone()){
                    if(!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                        view.hideGiftLoading();
                    }
                }else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
            }
        });
    }

    public void loadCarGifts(){
        // Asks for the user's gifts of type car_gift. Success fills the panel, error code -1
        // passes the pay URL to showGiftName, and other errors show their reason.
        api.getUserGifts(null, "car_gift", 0, new DataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP response) {
                if (!checkResponse(response, false)) {
                } else if (response.isErrorNone()) {
                    view.showGiftPanel(response);
                    if(response.getUser_car_gifts().size()==1){
                        response.getUser_car_gifts().get(0).getStatus();
                    }
                }else if (response.getError_code() == -1) {
                        view.showGiftName(response.getPay_url());
                }  else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
            }
        });
    }

    public void buyCarGift(int giftID,int targetID) {
        view.startRequestData();
        // Calls sendGift with fixed arguments 1, null and 1. Success clears the panel, and error
        // code -2 passes the pay URL to showGiftName.
        api.sendGift(giftID, 1, targetID, null, 1, new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP response) {
                if (!checkResponse(response, false)) {
                } else if (response.isErrorNone()) {
                    if (!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                    }
                    view.clearGiftPanel();
                } else if (response.getError_code() == -2) {
                    view.showGiftName(response.getPay_url());
                } else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
                // Runs for every response, so the indicator started above always ends.
                view.requestDataFinish();
            }
        });
    }

    public void showCarGift(UserCarGift userCarGift){
        view.showCarGift(userCarGift);
    }



    /**
     * equipCar passes true and unequipCar passes false to switchCarGift. Both first rebuild
     * carCallback, which also starts the request indicator.
     */
    public void equipCar(int giftID) {
        prepareCarCallback(); // 创建carCallback实现 : 当接口请求完成时回调
        api.switchCarGift(true, giftID, carCallback);
    }

    public void unequipCar(int giftID) {
        prepareCarCallback(); // 创建carCallback实现 : 当接口请求完成时回调
        api.switchCarGift(false, giftID, carCallback);
    }

    /**
     * Handles the response like loadCarGift, but wrapped in startRequestData and a
     * requestDataFinish that runs for every response.
     */
    public void reloadCarGift(int giftID) {
        view.startRequestData();
        api.setCarGift(giftID, new DataCallback<CurrentUserCarGiftP>() {
            @Override
            public void dataCallback(CurrentUserCarGiftP response) {
                if (!checkResponse(response, false)) {
                } else if (response.isErrorNone()) {
                    if (!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                        view.hideGiftLoading();
                    }
                } else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Starts the request indicator and builds a new callback that finishes it. A successful response
     * reaches the view through showGiftLoading and then requestDataFail with its error_reason; an
     * error response with an error_reason reaches it through requestDataFail.
     */
    private void prepareCarCallback() {
        view.startRequestData();
        carCallback = new DataCallback<CurrentUserCarGiftP>(){
            @Override
            public void dataCallback(CurrentUserCarGiftP response) {
                if (!checkResponse(response, false) || response == null) {
                } else if (response.isErrorNone()) {
                    view.showGiftLoading();
                    view.requestDataFail(response.getError_reason());
                } else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
                view.requestDataFinish();
            }
        };
    }
}
