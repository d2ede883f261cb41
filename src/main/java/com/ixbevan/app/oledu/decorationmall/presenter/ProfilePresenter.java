/*
 * Backs a user-profile screen. It pages a friend list, optionally filtered by a keyword, and sends
 * gifts or ornaments through ApiServiceImpl, reporting each reply to UserCarView. keyword and user
 * are shared state: callers set them with setKeyword and setPageInfo, and each successful
 * friend-list reply replaces user. The two send methods handle replies the same way: hide loading
 * on success, show the top-up message with pay_url on code -2, otherwise show a non-empty
 * error_reason.
 */
package com.ixbevan.app.oledu.decorationmall.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.UserP;

import app.view.BaseView;
import com.ixbevan.app.oledu.decorationmall.callback.UserCarView;
import app.base.presenter.BasePresenter2;

public class ProfilePresenter extends BasePresenter2 {

    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly.
     */
    ApiServiceImpl controller;
    UserCarView view;
    /**
     * Filter text sent with each friend-list request; it stays null unless setKeyword has run.
     */
    String keyword;
    UserP user;

    public ProfilePresenter(UserCarView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFriendList() {
        // Sends the last loaded user and the keyword. Both come from setPageInfo/setKeyword or an
        // earlier load, and either may be null.
        controller.getFriends(user, keyword, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP object) {
                if (checkData(object, false)) {
                    if (object.isErrorNone()) {
                        // Cached, so the next loadFriendList call and getPageInfo both see the latest
                        // response.
                        user = object;
                        view.showUserInfo(object);
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public String getKeyword() {
        return keyword;
    }

    public UserP getPageInfo() {
        return user;
    }

    /**
     * Forwards giftId, contentId and count, with null as the source and 1 as the second argument.
     * startRequestData here pairs with the requestDataFinish at the end of the callback.
     */
    public void sendGiftToUser(int giftId, int contentId, int count) {
        view.startRequestData();
        controller.sendGift(giftId, 1, contentId, null,
                count, new DataCallback<GiftBackP>() {
                    @Override
                    public void dataCallback(GiftBackP object) {
                        if (checkData(object, false)) {
                            // A successful reply's error_reason is not shown here, unlike
                            // payForGift in the gift presenter.
                            if (object.isErrorNone()) {
                                view.hideLoading();
                            } else {
                                // 余额不足.
                                if (object.getError_code() == -2) {
                                    view.showMessage("您的钻石余额不足，请充值后再赠送",
                                            object.getPay_url());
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
     * Calls buyOrnament with giftId, contentId and period in that order, and handles the reply
     * exactly as sendGiftToUser does.
     */
    public void sendOrnamentToUser(int giftId, int contentId, int period) {
        view.startRequestData();
        controller.buyOrnament(giftId, contentId, period,
                new DataCallback<OrnamentInfoP>() {
                    @Override
                    public void dataCallback(OrnamentInfoP object) {
                        if (checkData(object, false)) {
                            if (object.isErrorNone()) {
                                view.hideLoading();
                            } else {
                                // 余额不足.
                                if (object.getError_code() == -2) {
                                    view.showMessage("您的钻石余额不足，请充值后再赠送",
                                            object.getPay_url());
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
     * Takes effect on the next loadFriendList call; nothing is reloaded here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces the paging state that loadFriendList sends; passing null makes the next request go
     * out without a previous reply.
     */
    public void setPageInfo(UserP user) {
        this.user = user;
    }
}
