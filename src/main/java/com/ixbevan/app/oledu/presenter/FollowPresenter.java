/*
 * Loads a teacher's follow result, profile and two course lists through the fans controller, and
 * hands each result to a FollowView. Each public load method makes one ApiService call and passes
 * one of this presenter's callback fields. Each callback first ends the view's loading state and
 * drops responses that checkCallbackData rejects. It then either shows the data or toasts the
 * server's error_reason. Only loadFollowNum and loadUserInfo start the loading state themselves;
 * the two course loads reach the view only through their callbacks.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserP;
import com.ixbevan.app.oledu.view.FollowView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class FollowPresenter extends BasePresenter {
    public FollowPresenter(FollowView view) {
        super(view);
        this.view = view;
        // userManager has no initializer, so it is still null when the constructor body runs and
        // this check always passes, taking the fans controller from ControllerFacade.
        if (null == userManager) {
            userManager = ControllerFacade.getFansController();
        }
    }

    private FollowView view;

    private ApiService userManager;

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFollowNum(String id) {
        view.startRequestData();
        userManager.followTeacher(id, followCountCallback);
    }

    /**
     * Handles the followTeacher response. Success is judged by error_code being 0, and the view
     * receives both the server message and the updated follow count.
     */
    private DataCallback<ProductListP> followCountCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError_code() == 0) {
                    //刷新关注人数
                    view.showFollowResult(object.getError_reason(), object.getFollow_num());
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    /**
     * Serves loadRecommendProducts. Unlike the follow callback, success here is judged by
     * getError() being 0, and the whole response goes to showFollowList.
     */
    private DataCallback<ProductListP> recommendCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    view.showFollowList(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    private DataCallback<UserP> userInfoCallback = new DataCallback<UserP>() {
        @Override
        public void dataCallback(UserP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    view.showFollowUser(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    private DataCallback<ProductListP> courseListCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    view.showFollowProducts(object);
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    /**
     * Passes "2" and "3" to getCourses and routes the result to showFollowList. loadCourses
     * differs only in passing "1", and its result lands in showFollowProducts.
     */
    public void loadRecommendProducts(String id) {
        userManager.getCourses(id, "2", "3", recommendCallback);
    }

    public void loadCourses(String id) {
        userManager.getCourses(id, "1", "3", courseListCallback);
    }

    public void loadUserInfo(String id) {
        view.startRequestData();
        userManager.getTeacherUser(id, userInfoCallback);
    }
}
