/*
 * Sends an updated UserDetailP through the fans controller and reports the outcome to a
 * CourseDetailView. The view is told that a request started. On success showCourseEmpty runs and
 * the submitted user is saved as the current user. On failure the reason is shown as a toast.
 */
package app.feed.presenter;

import app.feed.view.CourseDetailView;
import app.base.presenter.BasePresenter2;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;

public class UserProfilePresenter extends BasePresenter2 {
    private CourseDetailView view = null;
    private ApiService controller;

    public UserProfilePresenter(CourseDetailView courseView) {
        view = courseView;
        //控制器接口
        controller = ControllerFacade.getFansController();
    }

    @Override
    public CourseDetailView getView() {
        return view;
    }

    public void updateUserProfile(final UserDetailP user) {
        getView().startRequestData();
        controller.updateUserDetail(user, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        getView().showCourseEmpty();
                        // Saves the object that was passed in, not the one returned in the answer.
                        ApiServiceImpl.getInstance().saveCurrentUser(user);
                    }else {
                       getView().showToast(object.getError_reason());
                    }
                }
                // Runs for every answer and pairs with the startRequestData call above.
                view.requestDataFinish();
            }
        });
    }

}
