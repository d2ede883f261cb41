package app.order.contract;

import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;

import app.view.BaseView;

/**
 * View of a list of play-with orders (OrderListPresenter). The answers to an action on one order of
 * the list are handed to the on* hooks that update that row.
 */
public interface OrderListView extends BaseView {

    void showOrderList(OrderListInfoP list);

    /** The order was accepted. */
    void onOrderDetailsLoaded(OrderDetailsP p);

    void onOrderRefreshed(OrderDetailsP p);

    void onOrderStatusChanged(OrderDetailsP p);

    /** The order was refused. */
    void onOrderCancelled(OrderDetailsP p);

    void onDataEmpty();

    // Answers of OrderListPresenter.

    default void showOrderDetail(OrderDetailsP p) {
        onOrderDetailsLoaded(p);
    }

    default void showOrderRecord(OrderDetailsP p) {
        onOrderCancelled(p);
    }

    default void showOrderSummary(OrderDetailsP p) {
        onOrderStatusChanged(p);
    }

    default void showOrderReview(OrderDetailsP p) {
        onOrderRefreshed(p);
    }

    default void showSubmitSuccess() {
    }
}
