/*
 * Drives a paged course list and a banner strip for a SimpleView. refreshCourses empties the
 * accumulated list and searches again, loadNextPage searches with the same ProductListP, and
 * productListCallback appends each returned page and notifies the view. The stored ProductListP is
 * passed back into every search and is what isLastPaged is read from, so it holds the paging state
 * between calls; each successful response replaces it. Banners are fetched on their own by
 * loadBanners and replace the stored banner list.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.CourseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.SearchB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.SimpleView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class CourseListPresenter3 extends BasePresenter {

    private CourseController courseService;
    private SimpleView view;
    private ProductListP productList;
    /**
     * Courses build up across pages and only refreshCourses empties them. getCourse indexes
     * straight into this ArrayList, so an index past the loaded count throws
     * IndexOutOfBoundsException.
     */
    private List<CoursesB> courses;
    private List<BannerB> banners;

    public CourseListPresenter3(SimpleView view) {
        super(view);
        if (courseService == null)
            courseService = ControllerFacade.getCourseController();
        productList = new ProductListP();
        courses = new ArrayList<CoursesB>();
        banners = new ArrayList<BannerB>();
        this.view = view;
    }

    public CoursesB getCourse(int index) {
        return courses.get(index);
    }

    public List<CoursesB> getCourses() {
        return courses;
    }

    /**
     * One callback serves both refresh and next-page requests. requestDataFinish runs on every
     * delivery, even when checkResult fails, so the view's loading state always ends. onHide is
     * called only when the error code is zero.
     */
    public DataCallback<ProductListP> productListCallback = new DataCallback<ProductListP>() {

        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            if (checkResult(object, true)) {
                if (object.getError() == 0) {
                    // Keeping the response makes its paging data the starting point for the next
                    // loadNextPage.
                    productList = object;
                    if (object.getCourses() != null) {
                        courses.addAll(object.getCourses());
                    }
                    view.onHide();
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
            view.requestDataFinish();
        }
    };

    /**
     * 刷新，重新加载所有课程
     */
    public void refreshCourses() {
        courses.clear();
        SearchB search = new SearchB();
        search.setDistribution("1");
        // The reused paging object's course list is nulled before it goes out with the new search.
        productList.setCourses(null);
        courseService.searchProducts(search, productList, productListCallback);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        SearchB search = new SearchB();
        search.setDistribution("1");
        if (productList != null) {
            if (productList.isLastPaged()) {
                // On the last page no request is sent, so the callback never runs; the loading
                // state is ended here with a short delay instead.
                finishRefreshDelayed();
                view.showToast(R.string.last_page);
            } else {
                courseService.searchProducts(search, productList, productListCallback);
            }
        }
    }

    /**
     * 延迟结束加载状态
     */
    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. The view is told to finish 200 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadBanner(String bannerId) {
        courseService.loadBanner(bannerId, new DataCallback<BannerB>() {

            @Override
            public void dataCallback(BannerB object) {
                super.dataCallback(object);

            }
        });
    }

    /**
     * 加载Banner
     */
    public void loadBanners(int page) {
        courseService.loadBanners(page, new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP object) {
                super.dataCallback(object);
                if (!checkResult(object, true)) {
                    return;
                }
                ;
                if (object.getError_code() == 0) {
                    // The list is replaced, not appended, so getBanners reflects only the most
                    // recent successful load.
                    banners = object.getBanners();
                    view.onShow();
                } else {
                    view.requestDataFail(object.getError_reason());
                }
            }
        });
    }

    public List<BannerB> getBanners() {
        return banners;
    }
}
