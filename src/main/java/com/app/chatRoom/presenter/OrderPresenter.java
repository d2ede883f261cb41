/*
 * Drives the order screens of an OrderView through the PlayWithApiImpl singleton. Two order lists,
 * one by mode and one by status, share one lazily built callback and one stored page, orderList.
 * Their load-more methods hand orderList back to get the next page. Of the single-order requests,
 * loadOrderDetail and loadOrderDetailById drop failed replies, while the other three show the
 * server's error reason.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.view.BaseView;
import com.app.chatRoom.callback.OrderView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;
import app.base.presenter.BasePresenter2;

public class OrderPresenter extends BasePresenter2 {


    private OrderView view;
    private SkillOrderController controller;

    private OrderListInfoP orderList;
    private String keyword;

    private DataCallback<OrderListInfoP> orderListCallback;

    /**
     * Tied to the main looper, so the no-more-data messages reach the view on the UI thread
     * whatever thread calls load-more.
     */
    private Handler emptyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFinish();
            view.requestDataFail("没有更多喽");
        }
    };

    public OrderPresenter(OrderView view) {
        this.view = view;
        this.controller = PlayWithApiImpl.getInstance();
    }

    private void initOrderListCallback() {
        if(orderListCallback == null) {
            orderListCallback = new DataCallback<OrderListInfoP>() {
                @Override
                public void dataCallback(OrderListInfoP result) {
                    // Only successful replies replace orderList. The view is told to finish after
                    // every reply, even one that fails checkCallbackData.
                    if(checkCallbackData(result, false)) {
                        if(result.isErrorNone()) {
                            orderList = result;
                            view.showOrderList(result);
                        } else {
                            view.requestDataFail(result.getError_reason());
                        }
                    }
                    view.requestDataFinish();
                }
            };
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadOrderDetail(String orderId) {
        controller.receiveOrder(orderId, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP p) {
                super.dataCallback(p);
                if(checkCallbackData(p, false) && p.isErrorNone()) {
                    view.showOrderPrice(p);
                }
            }
        });
    }

    public void loadOrderStatus(String orderId) {
        controller.applyService(orderId, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if(checkCallbackData(result, false)) {
                    if(result.isErrorNone()) {
                        view.showOrderStatus(result);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * completeOrder's reply is shown through showOrderTime and an error reply shows its reason. A
     * reply rejected by checkCallbackData gets no view call and no finish.
     */
    public void loadOrderInfo(String orderId) {
        controller.completeOrder(orderId, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP result) {
                if(checkCallbackData(result, false)) {
                    if(result.isErrorNone()) {
                        view.showOrderTime(result);
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    public void cancelOrder(String orderId) {
        // Unlike the status and time requests, this one always ends the loading state, and success
        // hides the order list.
        controller.confirmOrder(orderId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if(checkCallbackData(result, false)) {
                    if(result.isErrorNone()) {
                        view.hideOrderList();
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadOrders(int mode) {
        initOrderListCallback();
        // A null page asks for the first page by mode; the reply replaces orderList.
        controller.loadOrderListByType(mode, null, orderListCallback);
    }

    public void loadOrdersByStatus(int status) {
        initOrderListCallback();
        controller.loadOrderList(status, null, orderListCallback);
    }

    public void loadMoreOrders(int mode) {
        // orderList holds whichever list replied last, so a load-more should follow a first load
        // of the same kind. With no list loaded yet, or page 2 of 2 (2 >= 2), no request is sent
        // and the no-more message is shown.
        if(orderList == null || orderList.getCurrent_page() >= orderList.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            controller.loadOrderListByType(mode, orderList, orderListCallback);
        }
    }

    public void loadMoreOrdersByStatus( int status) {
        // Uses the same last-page test as loadMoreOrders, paging the status list from orderList.
        if(orderList == null || orderList.getCurrent_page() >= orderList.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            controller.loadOrderList(status, orderList, orderListCallback);
        }
    }

    public void loadOrderDetailById(String saleId) {
        controller.loadOrderDetails(saleId, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP details) {
                super.dataCallback(details);
                if(checkCallbackData(details, false) && details.isErrorNone()) {
                    view.showOrderDetails(details);
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
