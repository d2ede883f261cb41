/*
 * Loads interest labels into a list that the view displays, and submits the ids the user chose.
 * Each public method calls startRequestData and hands one of two field-held callbacks to the
 * course controller. Each callback calls requestDataFinish before it checks the response. Loading
 * treats getError() == 0 as success, while saving tests getError_code() == 0.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.InterestsB;
import com.ixbevan.app.oledu.view.InterestsView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class LabelListPresenter extends BasePresenter {
    private InterestsView view;
    private CourseController dataManager;
    private List<InterestsB> labels;

    public LabelListPresenter(InterestsView view) {
        super(view);
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }

        labels = new ArrayList<InterestsB>();
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Each successful load replaces the contents of labels with what that call returned.
     */
    public void loadInterests() {
        view.startRequestData();
        dataManager.loadLabels(labelsCallback);
    }

    /**
     * Field initialisers run before the constructor body. This callback reads view and labels only
     * when it is invoked, and by then both are set.
     */
    public DataCallback<ProductListP> labelsCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP productListP) {
            super.dataCallback(productListP);
            view.requestDataFinish();
            if (!checkCallbackData(productListP, true)) {
                return;
            }
            // The same labels instance goes to showInterests on every load, so the view keeps one
            // reference that later reloads refill.
            if (productListP.getError() == 0) {
                labels.clear();
                // A null label list from the server produces an empty list in the view, not an
                // error.
                if (productListP.getLabels() != null) {
                    labels.addAll(productListP.getLabels());
                }
                view.showInterests(labels);
            } else {
                view.requestDataFail(productListP.getError_reason());
            }

        }
    };

    public void saveInterests(List<String> ids) {
        view.startRequestData();
        // The selected ids are passed to loadProductsByIds, and the outcome goes to saveCallback.
        dataManager.loadProductsByIds(ids, saveCallback);
    }

    private DataCallback<ProductListP> saveCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP productListP) {
            super.dataCallback(productListP);
           view.requestDataFinish();
            if (!checkCallbackData(productListP, true)) {
                return;
            }
            // On success, the text shown through showTips is the response's error_reason field; on
            // failure, the same field is shown as a toast.
            if (productListP.getError_code()==0) {
                view.showTips(productListP.getError_reason());
            } else {
                view.showToast(productListP.getError_reason());
            }

        }
    };
}
