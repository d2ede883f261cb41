/*
 * Holds a confirm view and the course controller fetched from ControllerFacade when it is built;
 * reset runs no code.
 */
package com.ixbevan.app.oledu.presenter;

import core.mvp.presenter.BasePresenter;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.ixbevan.app.oledu.view.ConfirmView;

public class SettingsPresenter2 extends BasePresenter {
    private ConfirmView view = null;
    private CourseController controller;

    public SettingsPresenter2(ConfirmView view) {
        super(view);
        this.view = view;
        controller = ControllerFacade.getCourseController();
    }

    public void reset() {
    }

}
