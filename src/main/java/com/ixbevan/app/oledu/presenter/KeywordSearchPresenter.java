/*
 * Runs a keyword search for product categories and passes the result to the view. search sends the
 * keyword with a null product id to CourseApi.loadCategoriesBySource. On error code 0 the whole
 * ProductListP goes to showProductFilter; otherwise the error reason goes to requestDataFail.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.controller.api.CourseApi;
import com.app.model.protocol.ProductListP;
import com.ixbevan.app.oledu.view.ProductFilterView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class KeywordSearchPresenter extends BasePresenter2 {

    private ProductFilterView view;
    private CourseController dataManager;

    public KeywordSearchPresenter(ProductFilterView view) {
        this.view = view;
        dataManager = CourseApi.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void search(final String keyword) {
        // productId is always null, so the request carries only the keyword.
        final String productId=null;
        // This call uses CourseApi.getInstance() directly, not the dataManager field.
        com.app.controller.api.CourseApi.getInstance().loadCategoriesBySource(productId, keyword, new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP productListP) {
                super.dataCallback(productListP);
                // The view's request-finished hook runs for every response, including ones that
                // checkCallbackData then rejects.
                view.requestDataFinish();
                if (!checkCallbackData(productListP, true)) {
                    return;
                }
               if(productListP.getError_code()==0) {
                    view.showProductFilter(productListP);
                }else{
                    view.requestDataFail(productListP.getError_reason());
               }
            }
        });
    }


}
