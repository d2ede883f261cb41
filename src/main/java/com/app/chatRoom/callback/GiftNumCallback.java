/*
 * One callback that hands over a GiftNumInfo; it extends no other interface.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.GiftNumInfo;

/**
 * 礼物数量listener
 */
public interface GiftNumCallback {
    void showGiftNum(GiftNumInfo giftNumInfo);
}
