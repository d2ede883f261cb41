package app.order.iview;

import com.app.model.protocol.OrderDetailsP;

import app.view.BaseView;

/**
 * View of one play-with order's detail screen (OrderActionPresenter). Every answer the presenter
 * receives is one OrderDetailsP; the show* calls of the presenter hand it to the screen's on*
 * hooks, and a hook a screen does not take over draws the order through bindOrderDetails.
 */
public interface OrderDetailsView extends BaseView {

    /**
     * Draws the order on the screen.
     */
    void bindOrderDetails(OrderDetailsP orderDetailsP);

    void onOrderAccepted(OrderDetailsP orderDetailsP);

    void onOrderCompleted(OrderDetailsP orderDetailsP);

    void onOrderConfirmed(OrderDetailsP orderDetailsP);

    void onOrderStatusChanged(OrderDetailsP orderDetailsP);

    default void onOrderDetailsLoaded(OrderDetailsP orderDetailsP) {
        bindOrderDetails(orderDetailsP);
        onOrderRefreshed(orderDetailsP);
    }

    /**
     * Told after the order was loaded again; nothing beyond the redraw by default.
     */
    default void onOrderRefreshed(OrderDetailsP orderDetailsP) {
    }

    default void onOrderRefused(OrderDetailsP orderDetailsP) {
        onOrderRejected(orderDetailsP);
    }

    default void onOrderRejected(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onServiceStarted(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onOrderCancelled(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onCancelApplied(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onOrderUpdated(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onOrderFinished(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onOrderReviewed(OrderDetailsP orderDetailsP) {
        onOrderStatusChanged(orderDetailsP);
    }

    default void onOrderDeleted(OrderDetailsP orderDetailsP) {
    }

    // Answers of OrderActionPresenter.

    default void showOrderInfo(OrderDetailsP orderDetailsP) {
        onOrderDetailsLoaded(orderDetailsP);
    }

    default void showAcceptResult(OrderDetailsP orderDetailsP) {
        onOrderAccepted(orderDetailsP);
    }

    default void showRejectResult(OrderDetailsP orderDetailsP) {
        onOrderRefused(orderDetailsP);
    }

    default void showComplaintResult(OrderDetailsP orderDetailsP) {
        onCancelApplied(orderDetailsP);
    }

    default void showCancelResult(OrderDetailsP orderDetailsP) {
        onOrderCancelled(orderDetailsP);
    }

    default void showFinishResult(OrderDetailsP orderDetailsP) {
        onOrderFinished(orderDetailsP);
    }

    default void showReceiptResult(OrderDetailsP orderDetailsP) {
        onOrderConfirmed(orderDetailsP);
    }

    default void showPendingOrder(OrderDetailsP orderDetailsP) {
        onServiceStarted(orderDetailsP);
    }

    default void showCompleteResult(OrderDetailsP orderDetailsP) {
        onOrderCompleted(orderDetailsP);
    }

    default void showReviewResult(OrderDetailsP orderDetailsP) {
        onOrderReviewed(orderDetailsP);
    }
}
