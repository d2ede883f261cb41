/*
 * Callbacks a gift store presenter uses to show the gift list, report a bought gift, stop the
 * loading indicator and show a titled message.
 */
package com.ixbevan.app.oledu.decorationmall.callback;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;

import app.view.BaseView;

public interface GiftView extends BaseView {


    /**
     * 处理礼物列表
     *
     * @param giftInfo
     */
    void showGiftList(final GiftInfoP giftInfo);


    // 礼物购买
    void showGiftBought(GiftB giftB);

    void hideLoading();

    void showMessage(String title, String msg);

}
