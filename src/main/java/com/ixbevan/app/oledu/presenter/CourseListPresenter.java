/*
 * Loads the user's courses page by page through the course controller and keeps every page
 * received in one list for the view. refreshCourses sets productList to null so that the shared
 * courseCallback empties the list before it adds the first page. loadMore and loadCoursesPage send
 * the last response back to the controller as paging state, so their pages are appended. Each
 * request first calls startRequestData, and onCoursesLoaded or requestDataFail reports the
 * outcome.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import app.view.BaseView;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CoursesB;
import com.ixbevan.app.oledu.view.LifecycleView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;

public class CourseListPresenter extends BasePresenter {
    private LifecycleView view;
    /**
     * 获取课程请求码
     */
    private int pageIndex;
    /**
     * 课程集合
     */
    private List<CoursesB> courses = new ArrayList<>();
    /**
     * 获取课程
     */
    private ProductListP productList;
    private CourseController courseController;

    /**
     *  课程回调
     */
    public DataCallback<ProductListP> courseCallback = new DataCallback<ProductListP>(){

        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object,true)){
                if (object.getError() == object.ERROR_NONE){
                    // A null productList only occurs after refreshCourses, and only then is the
                    // old list dropped. The constructor sets a fresh ProductListP, so a loadMore
                    // before any refresh appends to the empty list.
                    if (productList == null){
                        courses.clear();
                    }
                    // The stored response becomes the paging state sent with the next request, and
                    // loadMore reads isLastPaged from it.
                    productList = object;
                    if (object.getCourses() != null){
                        courses.addAll(object.getCourses());
                    }
                    view.onCoursesLoaded();
                }else{
                    view.requestDataFail(object.getError_reason());
                }
            }
        }
    };

    public CourseListPresenter(LifecycleView view) {
        super(view);
        this.view = view;
        if (courseController == null){
            courseController = ControllerFacade.getCourseController();
        }
        productList = new ProductListP();
        this.view = view;
    }
    public List<CoursesB> getCourses() {
        return courses;
    }

    /**
     * 刷新界面数据
     */
    public void refreshCourses() {
        view.startRequestData();
        //第一次初始化
        productList=null;
        // loadCourses sends the null productList to the controller, and the callback later clears
        // the list.
        loadCourses();
    }
    /**
     * 获取课程
     */
    private void loadCourses() {
        view.startRequestData();
        // pageIndex is whatever loadCoursesPage last stored, or 0 if it was never called.
        courseController.loadUserCourses("",1, pageIndex, productList, courseCallback);
    }

    /**
     * 加载分页
     *
     * @param pageIndex
     */
    public void loadCoursesPage(int pageIndex) {
        this.pageIndex = pageIndex;
        view.startRequestData();
        courseController.loadUserCourses("",1, pageIndex, productList, courseCallback);
    }
    /**
     * 加载分页获取
     */
    public void loadMore() {
        // While a refresh is pending, productList is null and loadMore does nothing.
        if (productList != null) {
            if (productList.isLastPaged()) {
                // The Handler is bound to the calling thread's Looper, and the finish and toast
                // run 200 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.requestDataFinish();
                        view.showToast("没有数据了");
                    }
                }, 200);
            } else {
                loadCourses();
            }
        }
    }

    /**
     * 反馈提交
     * @param contact
     * @param feedback
     */
    public void submitFeedback(String contact, String feedback){
        view.startRequestData();
        // The error_reason toast is shown whether or not the call succeeded. onAddSuccess is
        // called only when there is no error.
        courseController.addCourseChapters(contact, feedback, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkCallbackData(object,false)){
                    if (object.getError() == object.ERROR_NONE){
                        view.onAddSuccess();
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
