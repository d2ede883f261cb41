/*
 * Extends BaseView with methods that take a GiftB or a GiftInfoP, plus calls that hide the panel
 * and clear the gifts.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;

import app.view.BaseView;

public interface GiftView extends BaseView {
    void hideGiftPanel();

    void showGift(GiftB giftB);

    void showGiftInfo(GiftInfoP giftInfo);

    void clearGifts();
}
