/*
 * Fetches one list of products for an OrderView through the course controller. loadProducts starts
 * the loading state and sends its four arguments to addCourseComment. productCallback then ends
 * the loading state and either shows the list when error_code is 0 or toasts the error reason.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.ixbevan.app.oledu.view.OrderView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class ProductListPresenter extends BasePresenter {

    private CourseController controller;

    private OrderView view;

    public ProductListPresenter(OrderView view) {
        super(view);
        // controller has no initializer, so this check always passes during construction.
        if (null == controller) {
            controller = ControllerFacade.getCourseController();
        }
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadProducts(String id, String filter, String extra, String order) {
        view.startRequestData();
        controller.addCourseComment(id, filter, extra, order, productCallback);
    }

    private DataCallback<ProductListP> productCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                // Success is judged by error_code, not getError(); responses rejected by
                // checkCallbackData reach neither branch.
                if (object.getError_code() == 0) {
                    view.showOrderProducts(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };
}
