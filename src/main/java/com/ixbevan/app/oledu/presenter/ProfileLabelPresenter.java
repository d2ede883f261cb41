/*
 * Wraps three course-controller requests for labels. Each one calls startRequestData, then in its
 * callback calls requestDataFinish, drops responses that checkCallbackData rejects, and on
 * getError() == 0 passes the whole ProductListP to a different view method. loadLabels goes to
 * showHotProducts, searchLabels to showNewProducts and saveLabels to showRecommendProducts. A
 * nonzero error in any of them shows the error reason as a toast.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.LabelsB;
import com.ixbevan.app.oledu.view.ProductTabView;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ProfileLabelPresenter extends BasePresenter {
    private ProductTabView view;
    private CourseController dataManager;
    private List<LabelsB> labels;

    public ProfileLabelPresenter(ProductTabView view) {
        super(view);
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }
        labels = new ArrayList<LabelsB>();
        this.view = view;
    }

    public void loadLabels() {
        view.startRequestData();
        dataManager.getLabels(new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP productListP) {
                // requestDataFinish runs before the checks, so the view leaves its request state
                // even for rejected responses.
                view.requestDataFinish();
                if(!checkCallbackData(productListP,true)){
                    return ;
                }
                if(productListP.getError()==0) {
                    view.showHotProducts(productListP);
                }else{
                    view.showToast(productListP.getError_reason());
                }
            }
        });
    }

    public void searchLabels(String body) {
        view.startRequestData();
        // body is passed unchanged as the query to getLabelsByQuery.
        dataManager.getLabelsByQuery(body,new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP productListP) {
                view.requestDataFinish();
                if(!checkCallbackData(productListP,true)){
                    return ;
                }
                if(productListP.getError()==0) {
                    view.showNewProducts(productListP);
                }else{
                    view.showToast(productListP.getError_reason());
                }
            }
        });

    }

    public void saveLabels(String labelIds, String name, String phone) {
        view.startRequestData();
        // The label ids, name and phone are sent together through askQuestion.
        dataManager.askQuestion(labelIds, name, phone,new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP productListP) {
                view.requestDataFinish();
                if(!checkCallbackData(productListP,true)){
                    return ;
                }
                if(productListP.getError()==0) {
                    view.showRecommendProducts(productListP);
                }else{
                    view.showToast(productListP.getError_reason());
                }
            }
        });
    }
}
