/*
 * Loads a user's profile for editing and submits changes through the fans controller, reporting to
 * a UserActionView. loadUser shows the fetched user. updateUser sends the given name-value pairs
 * and calls onAction when the server reports success. Both callbacks end the view's loading state
 * before checking the response.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.UserP;
import com.ixbevan.app.oledu.view.UserActionView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.List;

public class UserEditPresenter extends BasePresenter {

    private UserActionView view;

    private ApiService userManager;

    public UserEditPresenter(UserActionView view) {
        super(view);
        this.view = view;
        // userManager has no initializer, so this check always passes during construction.
        if (null == userManager) {
            userManager = ControllerFacade.getFansController();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * No loading state is started here, and a response with a nonzero error is dropped without any
     * message.
     */
    public void loadUser(String id) {
        userManager.getUser(id, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    if (object.getError() == 0) {
                        view.showUserAction(object);
                    }
                }
            }
        });
    }

    /**
     * Success triggers onAction; a nonzero error shows the server's reason as a toast.
     */
    public void updateUser(List<NameValuePair> pairs) {
        userManager.updateUser(pairs, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    if (object.getError() == 0) {
                        view.onAction();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

}
