/*
 * Searches courses by tag and keyword with paging, and loads search-history and hot keywords for a
 * tag view. searchCourses empties the paging object's courses and stores the refresh flag before
 * the request. loadMore sends the last response as paging state with refresh set to false. The
 * shared courseCallback reads the flag to choose between replacing and appending the list, then
 * calls onRetry. The keyword requests replace searchKeywords or hotKeywords as a whole. confirm
 * deletes the search history and calls showTagLoading when that succeeds.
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
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.TagListView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;

/**
 *
 * 课程查询
 */
public class CourseSearchPresenter extends BasePresenter {
    /**
     *  课程回调
     */
    public DataCallback<ProductListP> courseCallback = new DataCallback<ProductListP>(){

        // Shared by searchCourses and loadMore. The refresh flag set by the last searchCourses
        // or loadMore call decides whether the list is emptied before this page is appended.
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object,true)){
                if (object.getError() == object.ERROR_NONE){
                    // Only a page that arrived replaces the list; a failed request keeps it.
                    if(refresh){
                        courses.clear();
                    }
                    productList = object;
                    if (object.getCourses() != null){
                        courses.addAll(object.getCourses());
                    }
                    view.onRetry();
                }else{
                    view.requestDataFail(object.getError_reason());
                }
            }
        }
    };
    private CourseController productController;
    //热词/商品搜索标签
    private List<String> searchKeywords;
    //商品列表
    private List<CoursesB> courses;
    //为 true 时回调先清空已有列表
    private boolean refresh;
    //热词
    private List<String> hotKeywords;

    /**
     * 课程列表
     */
    private ProductListP productList;
    private TagListView view;

    public CourseSearchPresenter(TagListView view) {
        super(view);
        if (productController == null) {
            productController = ControllerFacade.getCourseController();
        }
        searchKeywords = new ArrayList<>();
        courses=new ArrayList<>();
        hotKeywords = new ArrayList<>();
       productList=new ProductListP();
        this.view = view;
    }

    /**
     * 确认提交
     */
    public void confirm(){
        // confirm never calls requestDataFinish. Success only calls showTagLoading, and an error
        // shows the reason as a toast.
        productController.deleteSearchHistories(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                super.dataCallback(object);
                if (checkCallbackData(object,true)){
                    if (object.getError_code() == object.ERROR_NONE){
                       view.showTagLoading();
                    }else {
                         view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }
    public List<CoursesB>getCourses(){
        return courses;
    }

    /**
     * 搜索课程
     * @param videoTag
     * @param keyword
     */
    public void searchCourses(String videoTag, String keyword,boolean refresh){
        //第一次初始化
        productList.setCourses(null);
        view.startRequestData();
       // This is stored before the request so the shared callback sees it when the response
       // arrives. loadMore sets it to false, so its pages are appended to the list.
       this.refresh=refresh;
        // The result arrives in courseCallback, which reads the refresh flag stored just above.
        productController.searchCourses(videoTag, keyword, productList, courseCallback);

    }

    /**
     * 获取视频搜索的tag
     * @param position
     * @return
     */
    public String getKeyword(int position) {
        // Reads the list from the last history response. A position outside that list throws
        // IndexOutOfBoundsException.
        return searchKeywords.get(position);
    }
    public List<String> getKeywords() {
        return searchKeywords;
    }

    /**
     * 获取商品信息
     * @param position
     * @return
     */
    public CoursesB getCourse(int position) {
        // Indexes the accumulated results from every page, so positions match the list the view
        // shows.
        return courses.get(position);
    }
    public void loadMore(String videoTag, String keyword){
        if(productList!=null){
            // On the last page no request is made. The loading state is cleared after 200 ms, and
            // the last-page toast is shown at once.
            if(productList.isLastPaged()){
                finishLoadingDelayed();
                view.showToast(R.string.last_page);
            }else{
                refresh = false;
                productController.searchCourses(videoTag, keyword, productList, courseCallback);
            }
        }
    }

    /**
     * 获取视频搜索的关键词
     */
    public void requestSearchKeywords(){
        //通过接口获取 视频搜索的关键词
        productController.loadSearchHistories(new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkCallbackData(object,true)){
                    if (object.getError_code() == object.ERROR_NONE){
                        // The list reference is replaced, so a list the view got earlier from
                        // getKeywords keeps the old entries.
                        searchKeywords = object.getKeywords();
                        view.showTags(searchKeywords);
                    }else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 获取推荐的热词
     */
    public void requestHotKeywords(){
        productController.loadHotKeywords(new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkCallbackData(object,true)){
                    if (object.getError_code() == object.ERROR_NONE){
                        // getHotKeywordArray reads this field after showEmptyTags has told the
                        // view to update.
                        hotKeywords = object.getKeywords();
                        view.showEmptyTags();
                    }else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 获取到能显示的热词
     * @return
     */
    public String[] getHotKeywordArray(){
        // Returns null rather than an empty array when there are no hot keywords. With three
        // keywords, for example, it returns an array of length 3 in the same order.
        String[] strings = null;
        if (hotKeywords.size() >= 1){
            strings = new String[hotKeywords.size()];
            for (int i = 0; i < hotKeywords.size(); i++){
                strings[i] = hotKeywords.get(i);
            }
        }
        return strings;
    }


    @Override
    public BaseView getView() {
        return view;
    }
    /**
     * Uses a Handler on the calling thread's Looper and calls requestDataFinish after 200 ms.
     */
    public void finishLoadingDelayed(){
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
               view.requestDataFinish();
            }
        }, 200);
    }
}
