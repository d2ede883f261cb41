/*
 * Runs actions on one order for an OrderDetailsView. setOrderNo stores the order number, and each
 * action method passes that number to the SkillOrderController taken from PlayWithApiImpl. Each
 * action then routes the asynchronous OrderDetailsP reply to one view method. Most handlers show a
 * success only when checkResult accepts the reply and isErrorNone holds, and send getError_reason
 * to requestDataFail otherwise. setOrderNo has to run before any action, because every request
 * reads the shared field at call time.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import app.order.iview.OrderDetailsView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.UserDetailP;

/***单个用户订单操作相关演示者*/
public class OrderActionPresenter extends BasePresenter2{

    /**
     * Receives every result, and getView hands it to the base class.
     */
    private OrderDetailsView view;
    /**
     * Shared by all action methods and read when each request starts; it stays null until
     * setOrderNo is called.
     */
    private String orderNo;
    private SkillOrderController dataManager;

    public OrderActionPresenter(OrderDetailsView view) {
        this.view = view;
        // All order requests below go through this controller, taken from the PlayWithApiImpl
        // singleton.
        this.dataManager = PlayWithApiImpl.getInstance();
    }

    public UserDetailP getCurrentUser(){
        // Reads the user from the ApiServiceImpl singleton on every call; this class caches
        // nothing.
        return  ApiServiceImpl.getInstance().getUserDetail();
    }

    public String getOrderNo() {
        return orderNo;
    }
    @Override
    public BaseView getView() {
        return view;
    }

    /*设置订单号*/
    public void setOrderNo(String orderNo){
        this.orderNo = orderNo;
    }

    /*获取订单简要信息*/
    public void loadOrderInfo(){
        // The order number goes through agreeCancel. A reply that checkResult rejects reaches no
        // view method. No handler in this class except confirmReceipt calls requestDataFinish.
        dataManager.agreeCancel(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if(checkResult(object, false)){
                    if (object.isErrorNone()) {
                        view.showOrderInfo(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 接受订单
     */
    public void acceptOrder(){
        dataManager.receiveOrder(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                // Lets the DataCallback default handling see the reply first. An error reply here
                // sends nothing to the view, unlike rejectOrder.
                super.dataCallback(object);
                if(checkResult(object, false)&&object.isErrorNone()){
                    view.showAcceptResult(object);
                }
            }
        });
    }
   //拒绝订单
    public void  rejectOrder(){
        dataManager.refuseOrder(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if(checkResult(object, false)){
                    if (object.isErrorNone()) {
                        view.showRejectResult(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }
    //投诉订单
    public void submitComplaint(String suggest_id,String suggest_content){
        // The complaint id and text are sent together with the stored order number through
        // createOrder.
        dataManager.createOrder(orderNo,suggest_id,suggest_content,new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if(checkResult(object, false)){
                    if (object.isErrorNone()) {
                        view.showComplaintResult(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*取消订单*/
    public void cancelOrder(){
        // Cancelling goes through applyService, and the reply is shown with showCancelResult.
        dataManager.applyService(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showCancelResult(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*完成订单  */
    public void finishOrder(){
        // finishOrder and completeOrder send the same completeOrder request. finishOrder reports
        // error replies through requestDataFail, while completeOrder only shows success.
        dataManager.completeOrder(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showFinishResult(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /*确定收货*/
    public void confirmReceipt() {
        dataManager.loadOrderDetails(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP orderP) {
                // This handler skips checkResult and reads the reply directly, and it is the only
                // one here that calls requestDataFinish. That call runs after both outcomes.
                if (orderP.isErrorNone()) {
                    view.showReceiptResult(orderP);
                } else {
                    view.requestDataFail(orderP.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }
    //加载待发送订单信息
    public void loadPendingOrder(){
        // loadPendingOrder, confirmReceipt and reviewOrder all send loadOrderDetails with the same
        // number. They differ only in which view method gets the reply.
        dataManager.loadOrderDetails(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showPendingOrder(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 开始完成订单流程
     */
    public void completeOrder(){
        dataManager.completeOrder(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                // Same pattern as acceptOrder: the default handling runs first, then only a
                // successful reply is shown.
                super.dataCallback(object);
                if(checkResult(object, false)&&object.isErrorNone()){
                    view.showCompleteResult(object);
                }

            }
        });
    }

    /**
     * 接获评价详情
     */
    public void reviewOrder(){
        // Review details come from the plain order details request and are shown through
        // showReviewResult.
        dataManager.loadOrderDetails(orderNo, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if(checkResult(object, false)){
                    if (object.isErrorNone()) {
                        view.showReviewResult(object);
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }
}
