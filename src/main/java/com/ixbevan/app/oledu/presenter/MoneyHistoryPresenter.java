/*
 * Pages through recharge and withdraw history into the histories list. product holds the last
 * successful page response and acts as the paging cursor that is passed back to the controller.
 * refresh sets it to null and requests again, so the next successful response replaces the list;
 * later pages are appended. loadMore requests the next page or, on the last page, ends the request
 * state and shows a toast after 200 ms.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MoneyHistorie;
import com.ixbevan.app.oledu.view.RecoverView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MoneyHistoryPresenter extends BasePresenter {
    private RecoverView view;
    private CourseController dataManager;
    private List<MoneyHistorie> histories;
    /**
     * null means the next successful response is treated as the first page.
     */
    private ProductListP product=null;

    public MoneyHistoryPresenter(RecoverView view) {
        super(view);
        histories=new ArrayList<MoneyHistorie>();
        this.view=view;
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }
    }

    public List<MoneyHistorie> getHistories() {
        return histories;
    }
    public DataCallback<ProductListP> historiesCallback=new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP productListP) {
            super.dataCallback(productListP);
            view.requestDataFinish();
            if (!checkCallbackData(productListP, true)) {
                return;
            }
            if(productListP.getError()==0) {
                // For example, refresh sets product to null, so this response clears the list and
                // stores page 1; a later loadMore passes page 1 as the cursor and its result is
                // appended.
                if (MoneyHistoryPresenter.this.product==null) {
                    histories.clear();
                }
                // The response is stored before its entries are added, so the next request uses it
                // as the cursor.
                MoneyHistoryPresenter.this.product=productListP;
                if(productListP.getMoney_histories()!=null){
                    histories.addAll(productListP.getMoney_histories());
                }
                view.onRecover();
            }else{
                view.requestDataFail(productListP.getError_reason());
            }
        }
    };
    public void loadMore() {
        // Before the first successful load, product is null and loadMore does nothing.
        if(null != product){
            if (product.isLastPaged()) {
                // A Handler created with no arguments binds to the calling thread's Looper, so
                // loadMore must run on a thread that has one, such as the main thread.
                Handler h=  new Handler( );
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.requestDataFinish();
                        view.showToast("没有数据了");
                    }
                },200);
            } else {
                requestNextPage();
            }
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh(){
        view.startRequestData();
        product = null;
        requestNextPage();
    }

    private void requestNextPage() {
        requestPage();
    }

    public void requestPage(){

        view.startRequestData();
        // product is passed as the paging cursor; null asks for the first page.
        dataManager.loadRechargeWithdrawHistories(product,historiesCallback);
    }
}
