/*
 * A BaseView with one callback that receives a gift record result.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.GiftRecordP;

import app.view.BaseView;

public interface GiftRecordView extends BaseView {
    void showGiftRecord(GiftRecordP object);
}
