/*
 * An order view on BaseView. It has one OrderListInfoP list callback and a call to hide that list.
 * Four further callbacks, for status, details, time and price, each take the same OrderDetailsP.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;

import app.view.BaseView;

public interface OrderView extends BaseView {
    void showOrderStatus(OrderDetailsP object);

    void showOrderList(OrderListInfoP object);

    void hideOrderList();

    void showOrderDetails(OrderDetailsP object);

    void showOrderTime(OrderDetailsP object);

    void showOrderPrice(OrderDetailsP object);
}
