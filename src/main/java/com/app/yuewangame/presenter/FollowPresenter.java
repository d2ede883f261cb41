/*
 * Drives a FollowerView list backed by the service's blacklist calls. loadFollower requests with
 * the stored follower page and keeps the newest successful page, and followUser removes one user
 * by id, then tells the view which list position to update. The stored page can also be read and
 * replaced from outside through getFollower and setFollower, which changes what the next load
 * sends.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GeneralResultP;
import com.app.yuewangame.view.FollowerView;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class FollowPresenter extends BasePresenter {
    ApiServiceImpl dataController;
    FollowerP follower;
    FollowerView view;

    public FollowPresenter(FollowerView user) {
        super(user);
        this.view = user;
        this.dataController = ApiServiceImpl.getInstance();
    }

    /**
     * position is final so the callback can report it after the asynchronous request returns; the
     * count update runs only on success, while the reason text is toasted on both outcomes once
     * the result check passes.
     */
    public void followUser(int userId, final int position) {
        this.view.startRequestData();
        this.dataController.removeBlacklistUser(userId, new DataCallback<GeneralResultP>() {
            public void dataCallback(GeneralResultP user) {
                FollowPresenter.this.view.requestDataFinish();
                if (FollowPresenter.this.checkResult(user, false)) {
                    if (user.isErrorNone()) {
                        FollowPresenter.this.view.showFollowCount(position);
                    }
                    FollowPresenter.this.view.showToast(user.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void loadFollower() {
        // Sends whatever page is stored, null before the first success, so setFollower directly
        // decides what the next call sends.
        this.dataController.getBlacklist(this.follower, new DataCallback<FollowerP>() {
            public void dataCallback(FollowerP user) {
                if (FollowPresenter.this.checkResult(user, false)) {
                    if (user.isErrorNone()) {
                        FollowPresenter.this.follower = user;
                        FollowPresenter.this.view.showFollower(user);
                    } else if (!TextUtils.isEmpty(user.getError_reason())) {
                        FollowPresenter.this.view.requestDataFail(user.getError_reason());
                    }
                }
                FollowPresenter.this.view.requestDataFinish();
            }
        });
    }

    public FollowerP getFollower() {
        return this.follower;
    }

    public void setFollower(FollowerP follower) {
        this.follower = follower;
    }
}
