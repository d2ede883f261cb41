/*
 * Keeps a paged list of money-history records from the course controller for a RecoverView.
 * lastProtocol is the paging cursor: refresh sets it to null so the next response replaces the
 * list. historyCallback stores each successful response as the new cursor and appends its records.
 * loadNextPage sends that cursor back to loadExpenseHistories to get the following page, and the
 * view reads the accumulated records through getHistories once onRecover fires.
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

/**
 * 金额记录Presenter
 */
public class MoneyHistoryPresenter3 extends BasePresenter {

    public MoneyHistoryPresenter3(RecoverView view) {
        super(view);
        this.view = view;
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }
    }

    private RecoverView view;
    private CourseController dataManager;
    private List<MoneyHistorie> moneyHistories = new ArrayList<>();
    /**
     * Null means no page has loaded since the last refresh; loadNextPage does nothing while it is
     * null.
     */
    private ProductListP lastProtocol = null;

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        view.startRequestData();
        lastProtocol = null;
        requestData();
    }

    private void requestData() {
        requestHistories();
    }

    public List<MoneyHistorie> getHistories() {
        // Returns the live list rather than a copy, so it changes in place as pages arrive or a
        // refresh clears it.
        return this.moneyHistories;
    }

    /**
     * 加载更多
     */
    public void loadNextPage() {
        if (null != lastProtocol) {
            if (!lastProtocol.isLastPaged()) {
                requestData();
            } else {
                // No request is made on the last page, so this delayed task ends the loading state
                // and shows the no-more-data toast after 200 ms, on the thread that created the
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.requestDataFinish();
                        view.showToast("没有数据了");
                    }
                },200);

            }
        }
    }

    public DataCallback<ProductListP> historyCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    // A null cursor marks a refresh, so old records are dropped before the first
                    // page is added; later pages only append.
                    if (lastProtocol == null) {
                        moneyHistories.clear();
                    }
                    lastProtocol = object;
                    if (object.getMoney_histories() != null) {
                        moneyHistories.addAll(object.getMoney_histories());
                    }
                    view.onRecover();
                } else {
                    // On failure lastProtocol stays unchanged, so a retry of loadNextPage asks
                    // with the same cursor.
                    view.requestDataFail(object.getError_reason());
                }
            }
        }
    };

    public void requestHistories() {
        view.startRequestData();
        dataManager.loadExpenseHistories(lastProtocol, historyCallback);
    }

}
