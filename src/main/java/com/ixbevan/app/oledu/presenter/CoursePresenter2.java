/*
 * Sends category and course requests through CourseController and hands the results to
 * ProductCategoryView. Every callback follows one pattern: when checkCallbackData passes, an
 * ERROR_NONE result goes to the view, and the error reason is then toasted whether or not the
 * result succeeded.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CoursesB;
import com.ixbevan.app.oledu.view.ProductCategoryView;

import java.util.List;

import core.mvp.presenter.BasePresenter;

public class CoursePresenter2 extends BasePresenter {

    ProductCategoryView view;
    CourseController controller=null;

    public CoursePresenter2(ProductCategoryView context) {
        super(context);
        this.view = context;
        if (controller == null) controller = ControllerFacade.getCourseController();
    }

    /**
     * Passes an empty string as the category argument; a successful list goes to
     * showCategoryProducts.
     */
    public void loadCourses() {
        controller.loadCategories("", new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP result) {
                super.dataCallback(result);
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.showCategoryProducts (result);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Loading starts here, and the callback ends it before any check, so loading ends even for
     * results that fail checkCallbackData. On success the returned id goes to showCategoryMessage.
     */
    public void createCourse(List<NameValuePair> params) {
        view.startRequestData();
        controller.loadCoursesByParams(params, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB result) {
                super.dataCallback(result);
                view.requestDataFinish();
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.showCategoryMessage(result.getId());
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Follows the same flow, but sends params through controller.createCourse and passes the
     * returned id to showCategoryError on success.
     */
    public void updateCourse(List<NameValuePair>params){
        view.startRequestData();
        controller.createCourse(params, new DataCallback<CoursesB>() {
            @Override
            public void dataCallback(CoursesB result) {
                super.dataCallback(result);
                view.requestDataFinish();
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.showCategoryError(result.getId());
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
