/*
 * Loads the detail of a shared spell course and the share information through the course
 * controller, and hands each result to the view. Each load starts the view's loading state. Its
 * callback ends that state, checks the data, and then shows the result when the error code is 0,
 * or shows the server's error reason as a toast otherwise.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.ShareInfoB;
import com.ixbevan.app.oledu.view.CourseShareView;

import core.mvp.presenter.BasePresenter;

public class CourseSharePresenter extends BasePresenter {
    private CourseController controller;
    private CourseShareView view;
    private DataCallback<CoursesB> coursesCallback = new DataCallback<CoursesB>() {
        @Override
        public void dataCallback(CoursesB coursesB) {
            super.dataCallback(coursesB);
            // Loading ends before the check, so the indicator stops even when checkCallbackData
            // rejects the response and the method returns early.
            view.requestDataFinish();
            if (!checkCallbackData(coursesB, true)) {
                return;
            }
            if (coursesB.getError() == 0) {
                view.showCourse(coursesB);
            } else {
                view.showToast(coursesB.getError_reason());
            }
        }
    };

    private DataCallback<ShareInfoB> shareInfoCallback = new DataCallback<ShareInfoB>() {
        @Override
        public void dataCallback(ShareInfoB shareInfoB) {
            super.dataCallback(shareInfoB);
            view.requestDataFinish();
            if (!checkCallbackData(shareInfoB, true)) {
                return;
            }
            if (shareInfoB.getError() == 0) {
                view.showShareInfo(shareInfoB);
            } else {
                view.showToast(shareInfoB.getError_reason());
            }
        }
    };

    public CourseSharePresenter(CourseShareView view) {
        super(view);
        this.view = view;
        if (controller == null) {
            controller = ControllerFacade.getCourseController();
        }
    }

    public void loadShareInfo(int currentPage, int perPage) {
        view.startRequestData();
        // The third argument is always 5 here; only the page values vary between calls.
        controller.loadShareDetail(currentPage, perPage, 5, shareInfoCallback);
    }

    public void loadCourses(String ids) {
        view.startRequestData();
        controller.loadSpellCourseShare(ids, coursesCallback);
    }
}
