/*
 * Pages through sent orders for an OrderSendListView and runs per-order confirm and accept
 * requests. The shared list callback stores each successful page in lastList and shows it.
 * loadNextPage compares that page's current and total page numbers and either fetches more or
 * posts to a main-looper Handler that shows a no-more message. The confirm and accept methods pass
 * their own argument back to the view on success.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import app.gameorder.iview.OrderSendListView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrderSendListInfoP;
import com.app.model.protocol.bean.OrderSendListInfoB;

/*订单未发出演示者*/
public class OrderSendListPresenter extends BasePresenter2{

    /**
     * null until a first page succeeds, which makes loadNextPage report no more.
     */
    private OrderSendListInfoP lastList;
    private SkillOrderController dataManager;
    private OrderSendListView view;
    private DataCallback<OrderSendListInfoP> listCallback;
    /**
     * Only shows the fixed message on the main thread. It does not call requestDataFinish, unlike
     * OrderListPresenter.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            view.requestDataFail( "没有更多");
        }
    };

    public OrderSendListPresenter(OrderSendListView view) {
        this.view = view;
        this.dataManager = PlayWithApiImpl.getInstance();
    }

    private void initListCallback() {
        if(listCallback == null){
            // Built once and shared by both page loads, so each page updates lastList.
            listCallback =  new DataCallback<OrderSendListInfoP>() {
                @Override
                public void dataCallback(OrderSendListInfoP object) {
                    if(checkResult(object, false)){
                        if( object.isErrorNone() ) {
                            lastList = object;
                            view.showSentOrders( object);
                        }else{
                            view.requestDataFail( object.getError_reason() );
                        }
                    }

                    // Ends loading after every reply, rejected ones included.
                    view.requestDataFinish();
                }
            };
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * info is final so the callback can hand the same object to onSendConfirmed. Only its send
     * order number goes to payOrder.
     */
    public void confirmSend(final OrderSendListInfoB info){
        dataManager.payOrder(info.getSend_order_no(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if(checkResult(object,false)&&object.isErrorNone()){
                    view.onSendConfirmed(info);
                }
            }
        });
    }

    public void acceptOrder(final String orderNo){
        // Accepting goes through cancelOrder, and the same orderNo is handed back to
        // onOrderAccepted when the reply succeeds.
        dataManager.cancelOrder(orderNo, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)&&object.isErrorNone()) {
                    view.onOrderAccepted(orderNo);
                }
            }
        });
    }

    /*加载第一页数据*/
    public void loadFirstPage(){
        initListCallback();
        // null marks a first-page request.
        dataManager.loadSentOrders(null,listCallback);
    }

    /*加载下一页数据*/
    public void loadNextPage(){
        // Example: current_page 1 of total_page 3 fetches with lastList; 3 of 3 posts to the
        // handler.
        if(lastList != null&&lastList.getCurrent_page() < lastList.getTotal_page()){
            initListCallback();
            dataManager.loadSentOrders( lastList, listCallback);
        }else{
            handler.sendEmptyMessage(0);
        }
    }
}
