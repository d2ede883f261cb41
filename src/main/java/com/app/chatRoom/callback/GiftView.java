/*
 * A gift-sending view on BaseView. It receives a send result as GiftBackP, a count and a price
 * that both come as GiftInfoP, and a single GiftB, and it takes a call to hide the gift panel.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;

import app.view.BaseView;

/**
 * 发送礼物接口
 */
public interface GiftView extends BaseView {
    void showGiftReturn(GiftBackP object);

    void showGiftCount(GiftInfoP object);

    void showGift(GiftB giftB);

    void showGiftPrice(GiftInfoP object);

    void hideGiftPanel();
}
