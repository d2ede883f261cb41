/*
 * Loads a gift list and buys gifts for a GiftView, with the same flow as OrnamentPresenter. The
 * last successful list response is kept in gift and passed back to getGiftList on the next load,
 * and setGift(null) resets it. buyGift wraps its request in startRequestData and
 * requestDataFinish. It treats error code -2 as a diamond shortage and picks purchase or gift
 * wording by whether targetID is 0.
 */
package com.ixbevan.app.oledu.decorationmall.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.ixbevan.app.oledu.decorationmall.callback.GiftView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class GiftPresenter extends BasePresenter2 {
    GiftView view;
    GiftInfoP gift;
    ApiServiceImpl api;

    public GiftPresenter(GiftView view) {
        this.view = view;
        api = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadGift(){
        api.getGiftList(gift, new DataCallback<GiftInfoP>() {
            @Override
            public void dataCallback(GiftInfoP response) {
                if(!checkResponse(response, false)){
                }else if(response.isErrorNone()){
                    // Stored before the view is notified, so a getGift call from showGiftList sees
                    // this response.
                    gift = response;
                    view.showGiftList(response);
                }else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
                // Runs for every response, including those rejected by checkResponse, so the view
                // always leaves its loading state.
                view.requestDataFinish();
            }
        });
    }

    public GiftInfoP getGift() {
        return gift;
    }

    public void setGift(GiftInfoP gift) {
        this.gift = gift;
    }


    public void buyGift(int giftID,int targetID,int pay_mode) {
        view.startRequestData();
        // The source argument is fixed to "profile", and pay_mode is passed through unchanged.
        api.sendGift(giftID, 1, targetID, "profile", pay_mode, new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP response) {
                if (!checkResponse(response, false)) {
                } else if (response.isErrorNone()) {
                    if (!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                    }
                    // hideLoading is the view's success signal. It runs even when the successful
                    // response also carried an error_reason.
                    view.hideLoading();
                } else if (response.getError_code() == -2) {
                    if(targetID == 0){
                        view.showMessage("您的钻石余额不足，请充值后再购买",response.getPay_url());
                    }else{
                        view.showMessage("您的钻石余额不足，请充值后再赠送",response.getPay_url());
                    }
                } else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    public void showGift(GiftB giftB){
        view.showGiftBought(giftB);
    }
}
