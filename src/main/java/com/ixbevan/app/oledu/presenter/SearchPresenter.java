/*
 * Searches courses by category or by keyword and accumulates the results across pages for
 * ToggleView. Each new search clears the courses on productList, which tells searchCallback to
 * empty the accumulated list. Load-more calls reuse productList, so their results are appended.
 * Once the last page is reached no request is sent, and loading ends after a short delay.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.SearchB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ToggleView;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class SearchPresenter extends BasePresenter2 {

    private ToggleView view;
    private CourseController controller;
    /**
     * Declared before the fields it uses, but it reads them only when a response arrives, after
     * the constructor has set them. A null course list on productList marks a fresh search, so the
     * list is cleared even if the response then fails. A successful result replaces productList,
     * so the next load-more appends instead. Example: a search returning 10 courses followed by a
     * load-more returning 5 leaves 15.
     */
    public DataCallback<ProductListP> searchCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP result) {
            super.dataCallback(result);
            view.requestDataFinish();
            if (productList.getCourses() == null) {
                courses.clear();
            }
            if (checkCallbackData(result, true)) {
                if (result.getError() == result.ERROR_NONE) {
                    productList = result;
                    if(result.getCourses()!=null) {
                        courses.addAll(result.getCourses());
                    }
                    view.onToggle();
                }else{
                    view.requestDataFail(result.getError_reason());
                }
            }
        }
    };
    private List<CoursesB> courses;
    private ProductListP productList;


    public SearchPresenter(ToggleView view) {

        if (controller == null) {
            controller = ControllerFacade.getCourseController();
        }
        this.courses = new ArrayList<CoursesB>();
        this.productList = new ProductListP();
        this.view=view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Starts loading and nulls the courses on productList to begin a fresh search; searchByKeyword
     * does the same without starting loading.
     */
    public void searchByCategory(String categoryId) {
        view.startRequestData();
        SearchB params = new SearchB();
        params.setCategory_id(categoryId);
        productList.setCourses(null);
        controller.searchProducts(params, productList, searchCallback);
    }

    /**
     * On the last page the toggle is set to true and loading ends after the delay. Otherwise the
     * toggle is set to false and the next page is requested, with productList as the paging state.
     */
    public void loadMoreByCategory(String categoryId) {
        SearchB params = new SearchB();
        params.setCategory_id(categoryId);
        BaseListProtocol page = productList;
        if (page != null) {
            if (page.isLastPaged()) {
               finishLoadingDelayed();
               view.setToggle(true);
            } else {
               view.setToggle(false);
               controller.searchProducts(params,productList, searchCallback);
            }
        }
    }

    public List<CoursesB> getCourses() {
        return this.courses;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the accumulated list.
     */
    public CoursesB getCourse(int position) {
        return courses.get(position);
    }


    public void searchByKeyword(String keyword) {
        SearchB params = new SearchB();
        params.setSearch_String(keyword);
        productList.setCourses(null);
        controller.searchProducts(params, productList, searchCallback);
    }

    /**
     * Keyword counterpart of loadMoreByCategory; on the last page it shows a toast instead of
     * changing the toggle.
     */
    public void loadMoreByKeyword(String keyword) {
        SearchB params = new SearchB();
        params.setSearch_String(keyword);
        BaseListProtocol page = productList;
        if (page != null) {
            if (page.isLastPaged()) {
                finishLoadingDelayed();
                view.showToast(R.string.last_page);
            } else {
                controller.searchProducts(params, productList, searchCallback);
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so the caller needs a thread that has
     * one; the loading state ends 200 ms later.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }
}
