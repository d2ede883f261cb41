/*
 * Hands the CourseView to BasePresenter and keeps it along with the fans controller from
 * ControllerFacade. It defines no requests of its own.
 */
package app.feed.presenter;

import app.feed.view.CourseView;
import core.mvp.presenter.BasePresenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;

public class ProfilePresenter extends BasePresenter  {
    private CourseView view = null;
    private ApiService controller;

    public ProfilePresenter(CourseView courseView) {
        super(courseView);
        view = courseView;
        //控制器接口
        controller = ControllerFacade.getFansController();

    }

}
