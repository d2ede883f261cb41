/*
 * Extends BaseListProtocol with a list of OrderSendListInfoB under play_with_send_orders, returned
 * by its getter without copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OrderSendListInfoB;

import java.util.List;

public class OrderSendListInfoP extends BaseListProtocol {
    private List<OrderSendListInfoB> play_with_send_orders;

    public List<OrderSendListInfoB> getPlay_with_send_orders() {
        return play_with_send_orders;
    }
}
