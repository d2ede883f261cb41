/*
 * Feeds a home screen from the course controller with several independent lists, each filled by
 * its own request and callback. Banners and sale zones are replaced wholesale from their
 * responses. Excellent courses hold one page of four at a time and loop back to the start after
 * the last page. The "more" hot courses are paged and accumulated until the last page. The
 * question preview is passed straight to the view. Each callback signals the view through a
 * different ProductManageView method, and most end the loading state themselves.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.QuestionsB;
import com.app.model.protocol.bean.SaleZonesB;
import com.app.model.protocol.bean.SearchB;
import com.ixbevan.app.oledu.view.ProductManageView;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter2 extends BasePresenter {
    private CourseController controller;
    private ProductManageView view;
    private ProductListP emptyPage;


    private List<SaleZonesB> saleZones;//首页专区列表

    /**
     * Holds only the latest page of excellent courses, because coursesCallback clears it on every
     * success.
     */
    private List<CoursesB> courses;
    private ProductListP coursesPage;
    private List<BannerB> banners;

    /**
     * Unlike courses, this list grows page by page until loadMoreExcellent resets it.
     */
    private List<CoursesB> moreCourses;//更多精品课程分页
    private ProductListP morePage;


    private List<QuestionsB> questions;

    public HomePresenter2(ProductManageView v) {
        super(v);
        if (controller == null) {
            controller = ControllerFacade.getCourseController();
        }
        coursesPage = new ProductListP();
        emptyPage = new ProductListP();
        this.saleZones = new ArrayList<>();

        this.moreCourses = new ArrayList<>();

        this.courses = new ArrayList<>();
        this.banners = new ArrayList<>();

        this.morePage = new ProductListP();


        this.view = v;
    }


    public void loadBanner(String id) {
        controller.loadBanner(id, new DataCallback<BannerB>() {
            @Override
            public void dataCallback(BannerB object) {
                super.dataCallback(object);
            }
        });
    }

    public void loadBanners(int type) {
        controller.loadBanners(type
                , new DataCallback<ProductListP>() {
                    @Override
                    public void dataCallback(ProductListP object) {
                        super.dataCallback(object);
                        if (checkResult(object, true)) {
                            if (object.getError_code() == 0) {
                                // Replaces the list reference, so anyone holding the list returned
                                // earlier by getBanners keeps the old one.
                                banners = object.getBanners();

                                view.onManageOpen();
                            } else {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                    }
                });
    }

    public List<BannerB> getBanners() {
        return banners;
    }

    public void loadExcellentCourses() {
        SearchB searchCriteria = new SearchB();
        searchCriteria.setPer_page("4");//默认每次四条
        searchCriteria.setExcellent("1");
        // Resets the page's course list before the search; coursesCallback clears the held list
        // either way.
        coursesPage.setCourses(null);
        controller.searchProducts(searchCriteria, coursesPage, coursesCallback);

    }

    public CoursesB getCourse(int i) {
        return courses.get(i);
    }

    public List<CoursesB> getCourses() {
        return courses;
    }

    public void loadNextCourses() {
        SearchB searchCriteria = new SearchB();
        searchCriteria.setPer_page("4");
        searchCriteria.setExcellent("1");
        if (coursesPage == null) return;
        // After the last page the current page is set back to 0 so that the next search starts
        // over. Repeated calls therefore cycle through the excellent courses four at a time.
        if (coursesPage.isLastPaged()) {
            coursesPage.setCurrent_page(0);
        }
        controller.searchProducts(searchCriteria, coursesPage, coursesCallback);
    }

    public DataCallback<ProductListP> coursesCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP data) {
            super.dataCallback(data);
            if (checkResult(data, true)) {
                if (data.getError() == 0) {
                    coursesPage = data;
                    // Cleared on every successful response, not only the first, so the view always
                    // sees a single page.
                    courses.clear();
                    if (data.getCourses() != null) {
                        courses.addAll(data.getCourses());
                    }
                    view.onManageClose();
                } else {
                    view.requestDataFail(data.getError_reason());
                }
            }
            // Runs even when checkResult rejects the response.
            view.requestDataFinish();
        }
    };


    public void loadHomeData() {
        view.startRequestData();
        // The question preview goes to the view unchanged; the questions field is not filled here.
        controller.loadQuestionPreview(
                new DataCallback<ProductListP>() {
                    @Override
                    public void dataCallback(ProductListP object) {
                        super.dataCallback(object);
                        if (checkResult(object, true)) {
                            if (object.getError() == 0) {
                                view.showManagedProducts(object);
                            } else {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void loadMoreExcellent() {
        // A null course list on morePage tells moreCoursesCallback to start the accumulated list
        // afresh.
        morePage.setCourses(null);
        controller.loadHotCourses(morePage, moreCoursesCallback);
    }


    public CoursesB getMoreCourse(int i) {
        return moreCourses.get(i);
    }

    public List<CoursesB> getMoreCourses() {
        return moreCourses;
    }

    public void loadNextMore() {
        if (morePage == null) return;
        // On the last page no request is made: loading ends after 200 ms and manage is enabled
        // again. Otherwise manage is disabled before the next page is requested.
        if (morePage.isLastPaged()) {
            finishLoadingDelayed();//上拉加载
            view.setManageEnabled(true);
        } else {
            view.setManageEnabled(false);
            controller.loadHotCourses(morePage, moreCoursesCallback);
        }
    }

    public DataCallback<ProductListP> moreCoursesCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP data) {
            super.dataCallback(data);
            view.requestDataFinish();
            // Checked before checkResult, so a failed first-page response still empties the list.
            if (morePage.getCourses() == null) {
                moreCourses.clear();
            }
            if (checkResult(data, true)) {
                if (data.getError() == 0) {
                    // The stored response becomes the paging state for the next loadNextMore call.
                    morePage = data;

                    if (data.getCourses() != null) {
                        moreCourses.addAll(data.getCourses());                        
                    }
                    view.refreshManage();
                } else {
                    view.requestDataFail(data.getError_reason());
                }
            }
        }
    };


    public QuestionsB getQuestion(int i) {
        return questions.get(i);
    }

    public List<QuestionsB> getQuestions() {
        return questions;
    }


    public SaleZonesB getSaleZone(int i) {
        return saleZones.get(i);
    }

    public void loadSaleZones() {
        controller.loadSaleZones(
                new DataCallback<ProductListP>() {
                    @Override
                    public void dataCallback(ProductListP object) {
                        super.dataCallback(object);
                        if (checkResult(object, true)) {
                            if (object.getError_code() == 0) {
                                // Replaces the list reference with the response's sale zones.
                                saleZones = object.getSale_zones();

                                view.showManageEmpty();
                            } else {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }


    public List<SaleZonesB> getSaleZones() {
        return saleZones;
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200l);
    }


    @Override
    public BaseView getView() {
        return view;
    }

}
