/*
 * A BaseView with one callback that receives the gift list as a GiftInfoP result.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.GiftInfoP;

import app.view.BaseView;

public interface GiftInfoView extends BaseView {
    void showGiftList(GiftInfoP object);
}
