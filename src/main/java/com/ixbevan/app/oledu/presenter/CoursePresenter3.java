/*
 * Presenter for a room's courseware screen: it asks the course controller obtained at construction
 * for data and reports results to the view through callbacks. loadCourseWares fetches the list and
 * saveCourseWares submits a chosen set. Both call requestDataFinish on every callback, so the view
 * can leave its loading state.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.CourseWaresP;
import com.app.model.protocol.bean.CourseWaresB;
import com.ixbevan.app.oledu.view.CourseWaresView;

import core.mvp.presenter.BasePresenter;

public class CoursePresenter3 extends BasePresenter {
    private CourseWaresView view = null;
    private CourseController dataManager;

    public CoursePresenter3(CourseWaresView view) {
        super(view);
        this.view = view;
        this.dataManager = ControllerFacade.getCourseController();
    }

    public void loadCourseWares(String roomId) {
        dataManager.loadCourseWareDetail(roomId, new DataCallback<CourseWaresB>() {
            @Override
            public void dataCallback(CourseWaresB object) {
                // The error code is read only when checkCallbackData accepts the response;
                // requestDataFinish below runs either way, so loading also ends on a rejected
                // response.
                if (checkCallbackData(object, true)) {
                    if (object.getError() == 0) {
                        view.showCourseWaresList(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void saveCourseWares(String roomId, final CourseWaresB waresB) {
        dataManager.loadWares(roomId, waresB, new DataCallback<CourseWaresP>() {
            @Override
            public void dataCallback(CourseWaresP coursewareP) {
                // Finish is signalled before any check, and the server's reason text is toasted
                // whether or not error is 0; on 0 the view is shown the passed-in waresB, not the
                // response.
                view.requestDataFinish();
                if (checkCallbackData(coursewareP, true)) {
                    if (coursewareP.getError() == 0) {
                        view.showCourseWare(waresB);
                    }
                    view.showToast(coursewareP.getError_reason());
                }
            }
        });
    }
}
