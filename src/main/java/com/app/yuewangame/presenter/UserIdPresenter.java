/*
 * Looks up a user by an id string for a CountView and keeps the current user's details, read once
 * from the service at construction. checkUserId sends the id and maps the response code: -1 shows
 * the server's message, 0 shows the found id, and any other code changes nothing.
 */
package com.app.yuewangame.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.yuewangame.view.CountView;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.regex.Pattern;

public class UserIdPresenter extends BasePresenter {
    ApiServiceImpl dataController;
    CountView view;
    private UserDetailP userDetail;

    public UserIdPresenter(CountView accountView) {
        super(accountView);
        this.view = accountView;
        this.dataController = ApiServiceImpl.getInstance();
        // Read once here; getUserDetail returns this stored reference rather than reading the
        // service again.
        this.userDetail = this.dataController.getUserDetail();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public boolean isNumeric(String str) {
        // Java's \d matches only 0-9 by default, so "12345" passes while "", "12a" and " 12" fail;
        // a null argument throws a NullPointerException from matcher.
        return Pattern.compile("^\\d+$").matcher(str).find();
    }

    public void checkUserId(String userId) {
        this.dataController.getUserById(userId, new DataCallback<UserDetailP>() {
            public void dataCallback(UserDetailP detailP) {
                if (!UserIdPresenter.this.checkResult(detailP, false)) {
                    return;
                }
                // Compares error_code, not the error value that other presenters switch on.
                if (detailP.getError_code() == -1) {
                    UserIdPresenter.this.view.showMessage2(detailP.getError_reason());
                } else if (detailP.getError_code() == 0) {
                    UserIdPresenter.this.view.showCount(detailP.getId());
                }
            }
        });
    }

    public UserDetailP getUserDetail() {
        return this.userDetail;
    }
}
