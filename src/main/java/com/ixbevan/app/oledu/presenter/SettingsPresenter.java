/*
 * Submits form parameters and loads report types through the course controller. submit calls
 * startRequestData first. Its callback calls hideEmpty when error is 0 and showEmpty for any other
 * code, then calls requestDataFinish for every response. loadProducts makes no startRequestData
 * call; on error 0 it passes the list to showProducts, and any other code leads to no further view
 * call.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.ixbevan.app.oledu.view.ProductSelectView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.List;

public class SettingsPresenter extends BasePresenter {
    private ProductSelectView view;
    private CourseController dataManager;

    public SettingsPresenter(ProductSelectView view) {
        super(view);
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }
        this.view=view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void submit(List<NameValuePair> formData) {
        view.startRequestData();
        dataManager.submitParams(formData, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                super.dataCallback(result);
                // A response that checkCallbackData rejects calls neither hideEmpty nor showEmpty,
                // but requestDataFinish below still runs.
                if (checkCallbackData(result, false)) {
                    if(result.getError()==0){
                        view.hideEmpty();
                    }else{
                        view.showEmpty();
                    }
                }
                // This runs after the branch, so the request state ends whatever the response was.
                view.requestDataFinish();

            }

        });
    }

    public void loadProducts() {
        dataManager.loadReportTypes(new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP productListP) {
                super.dataCallback(productListP);
                view.requestDataFinish();
                if (!checkCallbackData(productListP, true)) {
                    return;
                }
                // A nonzero error code reaches the view only through the requestDataFinish call
                // above.
                if(productListP.getError()==0) {
                    view.showProducts(productListP);
                }
            }
        });
    }

}
