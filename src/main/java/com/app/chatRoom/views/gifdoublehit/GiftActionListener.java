package com.app.chatRoom.views.gifdoublehit;

import com.app.model.protocol.bean.GiftNotifyB;
import com.app.util.Logger;

/**
 * Told by GiftControl when a gift starts a banner or is dropped because every banner is busy.
 */
public class GiftActionListener {

    public void onGiftShown(GiftNotifyB gift) {
        Logger.infoTag("XX", "连击动画:开始 " + gift.getKey());
    }

    public void onGiftDropped(GiftNotifyB gift) {
        Logger.infoTag("XX", "连击动画:无空闲位置,丢弃 " + gift.getKey());
    }
}
