/*
 * Keeps a growing list of recharge history entries for a StatusView and loads it page by page from
 * the course controller. productList holds the last accepted page and also serves as the paging
 * cursor, with null meaning start over. For that reason refreshHistories clears it, and the shared
 * callback then empties moneyHistories before adding the first page. loadMoreHistories asks for
 * the next page only after a page has loaded, and on the last page it just ends the request with a
 * message.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MoneyHistorie;
import com.ixbevan.app.oledu.view.StatusView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MoneyHistoryPresenter4 extends BasePresenter {

    private List<MoneyHistorie> moneyHistories;
    private ProductListP productList;

    private StatusView view;
    private CourseController dataManager;

    public MoneyHistoryPresenter4(StatusView view) {
        super(view);
        this.moneyHistories = new ArrayList<MoneyHistorie>();
        this.productList = null;
        this.view = view;
        if (dataManager == null) {
            dataManager = ControllerFacade.getCourseController();
        }
    }

    private void requestData() {
        requestProductList();
    }

    /**
     * Returns the live list that the callback fills, so whoever holds it sees new entries once
     * onComplete fires.
     */
    public List<MoneyHistorie> getMoneyHistories() {
        return moneyHistories;
    }

    public void loadMoreHistories() {
        if (productList != null) {
            if (productList.isLastPaged()) {
                // A Handler made without a looper binds to the calling thread's looper; after a
                // 200 ms delay it ends the loading state and shows a no-more-data toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MoneyHistoryPresenter4.this.view.requestDataFinish();
                        MoneyHistoryPresenter4.this.view.showToast("没有数据了");
                    }
                }, 200);
            } else {
                requestData();
            }
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refreshHistories() {
        view.startRequestData();
        productList = null;
        requestData();
    }

    public void requestProductList() {
        view.startRequestData();
        dataManager.loadRechargeHistories(productList, productListCallback);
    }

    public DataCallback<ProductListP> productListCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    // A null cursor means this is the first page, so old entries are dropped
                    // before the new ones are appended.
                    if (productList == null) {
                        moneyHistories.clear();
                    }
                    productList = object;
                    if (object.getMoney_histories() != null) {
                        moneyHistories.addAll(object.getMoney_histories());
                    }
                    view.onComplete();
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        }
    };
}
