/*
 * Saves order settings for an OrderSettingView through the PlayWithApiImpl singleton, bracketed by
 * loading calls. Each reply ends loading and then ends in either success or requestDataFail.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import core.gameorder.iview.OrderSettingView;
import com.app.controller.DataCallback;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.OrderSettingRequestInfoB;

/**
 * 订单设置演示者
 */
public class OrderSettingPresenter extends BasePresenter2 {

    private OrderSettingView view;

    public OrderSettingPresenter(OrderSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /*保存主播订单设置*/
    public void saveOrderSetting(OrderSettingRequestInfoB orderSettingRequest){
        // Loading starts here and ends first thing in the callback.
        view.startRequestData();
        PlayWithApiImpl.getInstance().saveOrderSetting(orderSettingRequest, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                // Ends loading before the result is checked, so it runs for every reply.
                view.requestDataFinish();
                if(checkResult(generalResultP, false)){
                    if(generalResultP.isErrorNone()){
                        view.success();
                    }else{
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                } else {
                    // A reply rejected by checkResult still gets a fixed failure message, so the
                    // view always hears an outcome.
                    view.requestDataFail("请求失败");
                }
            }
        });
    }

}
