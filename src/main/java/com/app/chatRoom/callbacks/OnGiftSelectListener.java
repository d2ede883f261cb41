/*
 * Callback interface that hands a chosen gift item, as a GiftB, to a listener.
 */
package com.app.chatRoom.callbacks;

import com.app.model.protocol.bean.GiftB;

public interface OnGiftSelectListener {
    void onGiftSelected(GiftB giftB);
}
