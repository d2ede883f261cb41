/*
 * Extends BaseListProtocol with a list of GiftNotifyB under gift_orders, readable only through
 * getGift_orders.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftNotifyB;

import java.util.List;

public class GiftRecordP extends BaseListProtocol {
    private List<GiftNotifyB> gift_orders;

    public List<GiftNotifyB> getGift_orders() {
        return gift_orders;
    }
}
