/*
 * Extends BaseListProtocol with a list of OrderDetailsinfoB, the type OrderDetailsP carries
 * singly, under play_with_orders.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OrderDetailsinfoB;

import java.util.List;

public class OrderListInfoP extends BaseListProtocol {
    private List<OrderDetailsinfoB> play_with_orders;

    public List<OrderDetailsinfoB> getPlay_with_orders() {
        return play_with_orders;
    }
}
