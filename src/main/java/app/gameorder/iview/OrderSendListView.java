package app.gameorder.iview;

import com.app.model.protocol.OrderSendListInfoP;
import com.app.model.protocol.bean.OrderSendListInfoB;

import app.view.BaseView;

/**
 * View of the dispatched-order list (OrderSendListPresenter).
 */
public interface OrderSendListView extends BaseView {

    void showOrderList(OrderSendListInfoP p);

    /** Goes into the room of a dispatched order. */
    void enterRoom(OrderSendListInfoB order);

    /** Takes the dispatched order with this number off the list. */
    void removeOrder(String sendOrderNo);

    // Answers of OrderSendListPresenter.

    default void showSentOrders(OrderSendListInfoP p) {
        showOrderList(p);
    }

    /** The order was taken: its room is entered. */
    default void onSendConfirmed(OrderSendListInfoB order) {
        enterRoom(order);
    }

    /** The order message was dismissed: it leaves the list. */
    default void onOrderAccepted(String sendOrderNo) {
        removeOrder(sendOrderNo);
    }
}
