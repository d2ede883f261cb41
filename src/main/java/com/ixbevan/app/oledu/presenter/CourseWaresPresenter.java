/*
 * Loads course wares page by page into the wares list, and saves, deletes and bulk-submits entries
 * through CourseController, reporting to CourseWaresPageView. waresCallback keeps requesting until
 * a response marks the last page. It then appends one empty CourseWaresB as a trailing marker and
 * hides the list view. submitWares depends on that marker and leaves the final entry out.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.CourseWaresP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CourseWaresB;
import com.ixbevan.app.oledu.view.CourseWaresPageView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;

public class CourseWaresPresenter extends BasePresenter {

    private CourseWaresPageView view = null;
    private CourseController controller;
    /**
     * The latest page response, which is passed back to the controller with each page request.
     */
    private ProductListP waresPage = new ProductListP();
    private List<CourseWaresB> wares = new ArrayList<CourseWaresB>();
    private int page;

    public CourseWaresPresenter(CourseWaresPageView context) {
        super(context);
        this.view = context;
        controller = ControllerFacade.getCourseController();
    }

    /**
     * A first-page response clears the list so that a reload does not duplicate entries; later
     * pages are appended. A result that fails checkCallbackData only ends loading. A successful
     * response that is not the last page calls loadPage with the stored page number and the new
     * waresPage.
     */
    private DataCallback<ProductListP> waresCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP result) {
            if (checkCallbackData(result, true)) {
                if (result.getError() == result.ERROR_NONE) {
                    waresPage = result;
                    if (result.getCurrent_page() == 1) {
                        wares.clear();
                    }
                    if (result.getCourse_wares() != null) {
                        wares.addAll(result.getCourse_wares());
                    }
                    if (result.isLastPaged()) {
                        // trailing empty entry after the last page
                        wares.add(new CourseWaresB());
                        view.hideCourseWares();
                    } else {
                        loadPage(page);
                    }
                }else{
                    view.showToast(result.getError_reason());
                }
            }else{
                view.requestDataFinish();
            }
        }
    };

    public void loadPage(int page) {
        this.page = page;
        controller.loadCourseWares("" + page, waresPage, waresCallback);
    }

    public List<CourseWaresB> getWares() {
        return wares;
    }

    public void setPage(int page){
        this.page=page;
    }

    public void submitWares(){
        // Collects ids from every entry except the last, which is the trailing empty marker; for
        // example, four entries send three ids. On an empty list the length is -1 and creating the
        // array throws NegativeArraySizeException.
        String ids[]=new String[wares.size()-1];
        for(int index=0;index<ids.length;index++){
            ids[index]=wares.get(index).getId();
        }
        controller.deleteIds(ids,actionCallback);
    }

    public void saveWare(final CourseWaresB ware){
        // Sends the current page number as the first argument. On success the server id is written
        // into the passed ware, so the caller's object changes before it is shown.
        controller.createCourseWare("" + page, ware, new DataCallback<CourseWaresP>() {
            @Override
            public void dataCallback(CourseWaresP courseWares) {
                view.requestDataFinish();
                if(checkCallbackData(courseWares,true)){
                    if(courseWares.getError()==courseWares.ERROR_NONE){
                        ware.setId("" + courseWares.getId());
                        view.showCourseWaresDetail(ware);
                    }else{
                        view.showToast(courseWares.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success the given status goes to setCourseCount. Loading ends after any response,
     * including one that fails the check.
     */
    public void changeStatus(final String id,final int status){
        view.startRequestData();
        controller.deleteCourseWare(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if(checkCallbackData(result,true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        view.setCourseCount(status);
                    }else{
                        view.showToast(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public int getPage(){
        return page;
    }
    /**
     * Used by submitWares. It ends loading, shows the empty state on success, and toasts the error
     * reason in both outcomes.
     */
    private DataCallback<GeneralResultP> actionCallback=new DataCallback<GeneralResultP>(){

        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            view.requestDataFinish();
            if(checkCallbackData(generalResultP,true)){
                if(generalResultP.getError()==generalResultP.ERROR_NONE){
                    view.showCourseWaresEmpty();
                }
                view.showToast(generalResultP.getError_reason());
            }
        }
    };
}
