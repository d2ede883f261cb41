/*
 * Loads and submits product data through CourseController for ProductDetailView. All four requests
 * share one callback pattern: when checkCallbackData passes, an ERROR_NONE result updates the
 * view, and the server's error reason is toasted after both success and failure. None of these
 * methods starts loading, so each relies on the caller for that state.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.ixbevan.app.oledu.view.ProductDetailView;

import java.util.List;

import core.mvp.presenter.BasePresenter;

public class ProductPresenter extends BasePresenter {

    ProductDetailView view;
    CourseController controller=null;

    public ProductPresenter(ProductDetailView context) {
        super(context);
        this.view = context;
        if (controller == null) controller = ControllerFacade.getCourseController();
    }

    /**
     * Passes an empty string as the category argument and shows the list on success.
     */
    public void loadProducts() {
        controller.loadCategories("", new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP result) {
                super.dataCallback(result);
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.showProductDetail(result);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Posts params through submitPost and hides the detail view on success.
     */
    public void submitList(List<NameValuePair> params) {
        controller.submitPost(params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                super.dataCallback(result);
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.hideProductDetail();
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * count is captured as final so that the callback can pass it to setProductCount once the
     * deleteCourseImage request succeeds.
     */
    public void submitItem(String id,final int count) {
       controller.deleteCourseImage(id, new DataCallback<GeneralResultP>() {
           @Override
           public void dataCallback(GeneralResultP result) {
               super.dataCallback(result);
               if (checkCallbackData(result, false)) {
                   if (result.getError() == result.ERROR_NONE) {
                        view.setProductCount(count);
                   }
                   view.showToast(result.getError_reason());
               }
           }
       });
    }

    /**
     * Behaves like submitList but sends params through updateCourse.
     */
    public void submitAll(List<NameValuePair> params) {
        controller.updateCourse(params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                super.dataCallback(result);
                if (checkCallbackData(result, false)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.hideProductDetail();
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
