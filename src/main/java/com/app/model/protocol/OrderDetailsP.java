/*
 * Carries one OrderDetailsinfoB under play_with_order, exposed by a getter and never assigned
 * here.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OrderDetailsinfoB;

public class OrderDetailsP extends BaseProtocol {
    private OrderDetailsinfoB play_with_order;

    public OrderDetailsinfoB getPlay_with_order() {
        return play_with_order;
    }
}
