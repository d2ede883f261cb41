/*
 * Loads paged ornament lists and submits ornament purchases for an OrnamentView such as
 * CarListFragment2. ornaments holds the last successful page response, and loadOrnaments passes it
 * to getOrnaments. The view reads it to detect the last page and clears it with setOrnaments(null)
 * to reload from the start. buyOrnament reports success through hideLoading, a diamond shortage
 * (error code -2) through showMessage, and other errors through requestDataFail. requestDataFinish
 * follows every response.
 */
package com.ixbevan.app.oledu.decorationmall.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.OrnamentInfoB;
import com.ixbevan.app.oledu.decorationmall.callback.OrnamentView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class OrnamentPresenter extends BasePresenter2 {
    OrnamentView view;
    OrnamentInfoP ornaments;
    ApiServiceImpl api;

    public OrnamentPresenter(OrnamentView view) {
        this.view = view;
        api = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadOrnaments(){
        api.getOrnaments(ornaments, new DataCallback<OrnamentInfoP>() {
            @Override
            public void dataCallback(OrnamentInfoP response) {
                if(!checkResponse(response, false)){
                }else if(response.isErrorNone()){
                    // Stored before the view is notified, so the view's page check reads this
                    // response.
                    ornaments = response;
                    view.showOrnamentList(response);
                }else if (!TextUtils.isEmpty(response.getError_reason())) {
                    view.requestDataFail(response.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    public OrnamentInfoP getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(OrnamentInfoP ornaments) {
        this.ornaments = ornaments;
    }


    public void buyOrnament(int orderID,int targetID,int pay_mode) {
        view.startRequestData();
        api.buyOrnament(orderID, targetID, pay_mode, new DataCallback<OrnamentInfoP>() {
            @Override
            public void dataCallback(OrnamentInfoP response) {
                if (!checkResponse(response, false)) {
                } else if (response.isErrorNone()) {
                    if (!TextUtils.isEmpty(response.getError_reason())) {
                        view.requestDataFail(response.getError_reason());
                    }
                    view.hideLoading();
                } else if (response.getError_code() == -2) {
                    // targetID 0 marks an own purchase. CarListFragment2 passes the target user's
                    // id when gifting, which selects the gift wording.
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

    /**
     * Makes no request. It only hands the ornament back to the view so the view can ask for
     * confirmation.
     */
    public void showOrnament(OrnamentInfoB ornamentInfoB){
        view.showOrnamentBought(ornamentInfoB);
    }
}
