/*
 * Loads a paged list of history entries for a CpHistoryView and keeps the last page received in
 * cpHistories, so the next request can continue from it. refreshCpHistories requests with null,
 * while loadMoreCpHistories passes the stored page unless it is already the last one, in which
 * case a handler posts a fixed no-more message and ends the view's loading state.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.CpHistoriesP;
import com.app.yuewangame.view.CpHistoryView;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class CpHistoryPresenter extends BasePresenter {
    private ApiServiceImpl dataController;
    private CpHistoriesP cpHistories;
    private CpHistoryView view;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the presenter, and the end-of-list notice arrives later as a message rather than
     * inside loadMoreCpHistories.
     */
    private Handler emptyHandler = new Handler() {
        public void handleMessage(Message msg) {
            CpHistoryPresenter.this.view.requestDataFail("没有更多了!");
            CpHistoryPresenter.this.view.requestDataFinish();
        }
    };

    @Override
    public BaseView getView() {
        return this.view;
    }

    public CpHistoryPresenter(CpHistoryView cpHistoryView) {
        super(cpHistoryView);
        this.view = cpHistoryView;
        this.dataController = ApiServiceImpl.getInstance();
    }

    public void loadCpHistories(CpHistoriesP cpHistoriesP) {
        this.dataController.getMyCpList(cpHistoriesP, new DataCallback<CpHistoriesP>() {
            public void dataCallback(CpHistoriesP user) {
                CpHistoryPresenter.this.view.requestDataFinish();
                // The stored page is replaced only on success, so after a failed request the next
                // loadMore continues from the earlier page.
                if (CpHistoryPresenter.this.checkResult(user, false) && user.isErrorNone()) {
                    CpHistoryPresenter.this.cpHistories = user;
                    CpHistoryPresenter.this.view.showCpHistories(user);
                }
            }
        });
    }

    public void refreshCpHistories() {
        loadCpHistories((CpHistoriesP) null);
    }

    public void loadMoreCpHistories() {
        BaseListProtocol lastPage = this.cpHistories;
        // Loads when no page is stored yet or the current page is below the total: page 2 of 3
        // requests again, while page 3 of 3 goes to the handler.
        if (lastPage == null || lastPage.getCurrent_page() < this.cpHistories.getTotal_page()) {
            loadCpHistories(this.cpHistories);
        } else {
            this.emptyHandler.sendEmptyMessage(0);
        }
    }

    public String getCurrentUserNickname() {
        String nickname = ApiServiceImpl.getInstance().getUserDetail().getNickname();
        // A null or empty nickname becomes "", so this method does not return null.
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return "";
    }
}
