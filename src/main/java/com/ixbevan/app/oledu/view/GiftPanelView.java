/*
 * Extends BaseView with gift panel methods: a name string, a GiftInfoP panel display, a
 * UserCarGift display, a clear call, and loading show and hide.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.UserCarGift;

import app.view.BaseView;

/**
 * 礼物描述
 */
public interface GiftPanelView extends BaseView {
    void showGiftName(String giftString);

    void clearGiftPanel();

    void showGiftLoading();

    void showGiftPanel(GiftInfoP giftInfoP);

    void hideGiftLoading();


    void showCarGift(UserCarGift userCarGift);
}
