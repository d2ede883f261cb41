/*
 * Callbacks a car gift presenter uses to show the gift list, an empty state, a bought or detailed
 * car, the end of loading, and titled messages.
 */
package com.ixbevan.app.oledu.decorationmall.callback;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.UserCarGift;

import app.view.BaseView;

public interface CarGiftView extends BaseView {

    void showEmpty();

    /**
     * 处理礼物列表
     *
     * @param giftInfo
     */
    void showGiftList(final GiftInfoP giftInfo);

    // 礼物购买
    void showCarGiftBought(UserCarGift userCarGift);

    void showCarGiftDetail(UserCarGift userCarGift);

    void hideLoading();

    void showMessage(String title, String msg);

}
