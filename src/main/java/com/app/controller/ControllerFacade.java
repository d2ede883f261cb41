/*
 * Static accessors, inherited and added, that return controller singletons typed by their
 * interfaces. Callers get book, course, order, task and API-service controllers without naming the
 * implementing classes. The account controller is taken from the AppController's main controller
 * rather than from a singleton of its own.
 */
package com.app.controller;

import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.BookApi;
import com.app.controller.api.CourseApi;
import com.app.controller.api.JsBridgeController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.controller.api.UrlRouter;

/**
 * 控制器外观类 提供单例获取
 */
public class ControllerFacade extends BaseController{

    public static BookController getBookController(){
        return BookApi.getInstance();
    }

    /**
     * The cast throws ClassCastException if the main controller is not a JsBridgeController.
     */
    public static JsBridgeController getAccountController(){
        return (JsBridgeController) getAppController().getMainController();
    }

    public static SkillOrderController getOrderController(){
        return PlayWithApiImpl.getInstance();
    }

    public static CourseController getCourseController(){
        return CourseApi.getInstance();
    }

    public static TaskController getTaskController(){
        return UrlRouter.getInstance();
    }

    public static ApiService getFansController() {
        return ApiServiceImpl.getInstance();
    }
}
