package com.app.chatRoom.views.gifdoublehit;

import com.app.model.protocol.bean.GiftNotifyB;
import com.app.util.Logger;

/**
 * Told by GiftControl each time a gift continues a combo already on screen.
 */
public class GiftHitCallback {

    public void onHit(GiftNotifyB gift) {
        Logger.infoTag("XX", "连击动画:连击 " + gift.getKey() + " -> " + gift.getContinue_end_num());
    }
}
