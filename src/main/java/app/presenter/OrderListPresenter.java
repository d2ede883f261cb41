/*
 * Pages through order lists for an OrderListView and runs single-order actions by order number.
 * The two first-page methods and two next-page methods share one lazily built callback. That
 * callback stores each successful page in lastList, and the next-page methods read lastList to
 * decide whether another page exists. When none does, a main-looper Handler ends loading and shows
 * a fixed no-more message instead of sending a request. The single-order methods each pass their
 * order_no argument to one controller request and show the reply.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import app.order.contract.OrderListView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;

/**
 * 用户订单演示者
 */
public class OrderListPresenter  extends BasePresenter2 {

    private OrderListView view;
    private SkillOrderController dataManager;
    /**
     * The last successfully loaded page. It is null until a first page succeeds, so a next-page
     * call made before then reports no more. Both list kinds share it, so the last page loaded of
     * either kind drives the next-page calls.
     */
    private OrderListInfoP lastList;
    /**
     * Created once by initListCallback and reused by all four paging methods, so every page
     * updates the same lastList.
     */
    private DataCallback<OrderListInfoP> listCallback;
    /**
     * handleMessage runs on the main thread after the current message, so the view is called
     * there. It ignores the message contents, ends loading, then shows the fixed message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFinish();
            view.requestDataFail("没有更多喽");
        }
    };
    private String orderNo;

    public OrderListPresenter(OrderListView view) {
        this.view = view;
        this.dataManager = PlayWithApiImpl.getInstance();
    }

    private void initListCallback() {
        // The null check keeps a single callback instance. lastList is only set inside it, so a
        // non-null lastList means the callback already exists, which is why the next-page methods
        // can skip this call.
        if(listCallback == null){
            listCallback = new DataCallback<OrderListInfoP>() {
                @Override
                public void dataCallback(OrderListInfoP object) {
                    if(checkResult(object, false)){
                        if (object.isErrorNone()) {
                            lastList = object;
                            view.showOrderList(object);
                        }else{
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                    // Ends loading after every reply, whatever the check decided.
                    view.requestDataFinish();

                }
            };
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /*加载订单信息*/
    public void loadOrderDetail(String order_no){
        // The order detail comes from receiveOrder; only a successful reply is shown and errors
        // reach no view method.
        dataManager.receiveOrder(order_no, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                super.dataCallback(object);
                if(checkResult(object,false)&&object.isErrorNone()){
                    view.showOrderDetail(object);
                }
            }
        });
    }

    /**
     * 加载订单简要选项
     * @param order_no
     */
    public void loadOrderSummary(String order_no) {

        // The summary comes from applyService. Error replies go to requestDataFail, and no
        // requestDataFinish follows.
        dataManager.applyService(order_no, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showOrderSummary(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 加载用户评论
     * @param order_no
     */
    public void loadOrderReview(String order_no) {
        dataManager.completeOrder(order_no, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showOrderReview(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 确认订单
     * @param orderNo
     */
    public void submitOrderResult(String orderNo) {

        // The confirmation reply is a GeneralResultP, and loading is ended after every reply.
        dataManager.confirmOrder(orderNo, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showSubmitSuccess();
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /*加载第一页数据*/
    public void loadFirstPage(int state){
        initListCallback();
        // null as the previous list marks a first-page request.
        dataManager.loadOrderListByType(state,null,listCallback);
    }

    /*加载第一页数据的底部定位到哪个位置*/
    public void loadFirstPageByType(int last_position){
        initListCallback();
        // Same as loadFirstPage, but uses loadOrderList with last_position.
        dataManager.loadOrderList(last_position,null,listCallback);
    }

    /*加载下一页数据*/
    public void loadNextPage(int position){
        // Example: current_page 2 of total_page 5 requests the next page with lastList;
        // current_page 5 of 5, or no page yet, posts to the handler instead.
        if(lastList != null&&lastList.getCurrent_page()<lastList.getTotal_page()){
            dataManager.loadOrderListByType(position, lastList, listCallback);
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    /*加载下一页数据*/
    public void loadNextPageByType(int last_position){
        // Same check as loadNextPage, for the loadOrderList kind.
        if(lastList != null&&lastList.getCurrent_page()<lastList.getTotal_page()){
            dataManager.loadOrderList(last_position, lastList, listCallback);
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 加载订单记录信息
     */
    public void loadOrderRecord(String order_no){
        // Record details come from completeOrder, and only success is shown.
        dataManager.completeOrder(order_no, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                super.dataCallback(object);
                if(checkResult(object,false)&&object.isErrorNone()){
                    view.showOrderRecord(object);
                }
            }
        });
    }

    /**
     * 拒绝订单
     */
    public void refuseOrder(String order_no) {
        dataManager.refuseOrder(order_no, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                super.dataCallback(object);
                // A successful refusal reply is also shown through showOrderRecord.
                if (checkResult(object, false) && object.isErrorNone()) {
                    view.showOrderRecord(object);
                }
            }
        });
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
