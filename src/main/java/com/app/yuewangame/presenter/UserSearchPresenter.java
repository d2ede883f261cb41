/*
 * Keeps a local list of UserSearchB entries for a UserView, refilled from the users attached to
 * the fans controller's user detail whenever refreshSearch runs. The list object is created once
 * and only cleared and refilled, never reassigned. fetchUserDetail sends the cached login token
 * with a user id, ends the loading state on reply, runs the base result check, then shows the user
 * on error 0 or toasts the reason otherwise.
 */
package com.app.yuewangame.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.UserSearchB;
import com.app.yuewangame.view.UserView;

import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class UserSearchPresenter extends BasePresenter {
    private ApiService dataController;
    private List<UserSearchB> searchResults = new ArrayList();
    private UserView view = null;
    private UserDetailP userDetail = new UserDetailP();

    public UserSearchPresenter(UserView view) {
        super(view);
        this.view = view;
        this.dataController = ControllerFacade.getFansController();
    }

    public void onStart() {
    }

    /**
     * Replaces the list with the cached users. A null list leaves it empty.
     */
    private void loadSearchResults() {
        // Reads the users from the fans controller's current user detail at call time, so each
        // refresh reflects whatever detail that controller holds.
        List<UserSearchB> blogs = ControllerFacade.getFansController().getUserDetail().getUsers();
        this.searchResults.clear();
        if (blogs != null) {
            this.searchResults.addAll(blogs);
        }
    }

    public void refreshSearch() {
        loadSearchResults();
    }

    /**
     * Returns the presenter's own list, which later refreshes refill in place.
     */
    public List<UserSearchB> getSearchResults() {
        return this.searchResults;
    }

    public UserDetailP getUserDetail() {
        // Reads through the controller on every call, so the result follows the controller's
        // current user detail.
        return ControllerFacade.getFansController().getUserDetail();
    }

    public void fetchUserDetail(int id) {
        // The login token is read from the controller's user detail at call time and sent with the
        // requested id.
        this.dataController.loginByToken(ControllerFacade.getFansController().getUserDetail().getLogin_token(), id, new DataCallback<UserDetailP>() {
            public void dataCallback(final UserDetailP user) {
                UserSearchPresenter.this.view.requestDataFinish();
                // Passes true as the second argument of the base result check, as
                // CreateGroupPresenter does.
                if (UserSearchPresenter.this.checkResult(user, true)) {
                    switch (user.getError()) {
                        case 0:
                            UserSearchPresenter.this.view.showUser(user);
                            return;
                        default:
                            UserSearchPresenter.this.view.showToast(user.getError_reason());
                            return;
                    }
                }
            }
        });
    }
}
