/*
 * Pages through followers for a FormView, storing the last successful page in follower so
 * loadMoreFollowers can continue from it, and posting a no-more notice through a handler once the
 * current page reaches the total. refreshFollowers starts over by passing null. submitForm packs
 * its arguments into a UserForm and hands it to the view without any network call.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.LiveSimpleP;
import com.app.yuewangame.view.FormView;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class FollowerBasePresenter extends BasePresenter {
    private ApiServiceImpl dataController;
    /**
     * The default Handler constructor binds to the creating thread's looper, so the notice arrives
     * later as a message rather than during loadMoreFollowers.
     */
    private Handler emptyHandler = new Handler() {
        public void handleMessage(Message msg) {
            FollowerBasePresenter.this.view.requestDataFail("没有更多了!");
            FollowerBasePresenter.this.view.requestDataFinish();
        }
    };
    private FollowerP follower;
    private DataCallback<LiveSimpleP> liveCallback;
    private FormView view;

    /**
     * Maps page to room_id, limit to user_id and keyword to passWord, then passes the form to the
     * view as built.
     */
    public void submitForm(int page, int limit, String keyword, String type) {
        UserForm userForm = new UserForm();
        userForm.room_id = page;
        userForm.user_id = limit;
        userForm.passWord = keyword;
        this.view.submitForm(userForm);
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public FollowerBasePresenter(FormView formView) {
        super(formView);
        this.view = formView;
        this.dataController = ApiServiceImpl.getInstance();
    }

    public void loadFollowers(FollowerP page) {
        // Uses getFollowers2; the loading state ends before the result check, and only a
        // successful page replaces follower.
        this.dataController.getFollowers2(page, new DataCallback<FollowerP>() {
            public void dataCallback(FollowerP user) {
                FollowerBasePresenter.this.view.requestDataFinish();
                if (FollowerBasePresenter.this.checkResult(user, false) && user.isErrorNone()) {
                    FollowerBasePresenter.this.follower = user;
                    FollowerBasePresenter.this.view.showFollowerInfo(user);
                }
            }
        });
    }

    public void refreshFollowers() {
        loadFollowers((FollowerP) null);
    }

    public void loadMoreFollowers() {
        BaseListProtocol liveList = this.follower;
        // With current page 1 of 4 this loads again from the stored page; with 4 of 4 it posts to
        // emptyHandler instead.
        if (liveList == null || liveList.getCurrent_page() < this.follower.getTotal_page()) {
            loadFollowers(this.follower);
        } else {
            this.emptyHandler.sendEmptyMessage(0);
        }
    }
}
