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

import app.view.BaseView;

/**
 * Loads followers through getFollowers, keeping its own page, view and "no more" handler separate
 * from those of the base class.
 */
public class FollowerListPresenter extends FollowerBasePresenter {
    private ApiServiceImpl dataController2;
    private FollowerP follower2;
    private DataCallback<LiveSimpleP> liveCallback2;
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper and throws if
     * that thread has none. Posting to it shows the "no more" message asynchronously.
     */
    private Handler emptyHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            FollowerListPresenter.this.view3.requestDataFail("没有更多了!");
            FollowerListPresenter.this.view3.requestDataFinish();
        }
    };
    private FormView view3;

    public FollowerListPresenter(FormView formView) {
        super(formView);
        this.view3 = formView;
        this.dataController2 = ApiServiceImpl.getInstance();
    }

    @Override
    public void submitForm(int page, int limit, String keyword, String type) {
        UserForm userForm = new UserForm();
        userForm.room_id = page;
        userForm.user_id = limit;
        userForm.passWord = keyword;
        this.view3.submitForm(userForm);
    }

    @Override
    public BaseView getView() {
        return this.view3;
    }

    @Override
    public void loadFollowers(FollowerP followerP) {
        this.dataController2.getFollowers(followerP, new DataCallback<FollowerP>() {
            public void dataCallback(FollowerP user) {
                FollowerListPresenter.this.view3.requestDataFinish();
                if (FollowerListPresenter.this.checkResult(user, false) && user.isErrorNone()) {
                    FollowerListPresenter.this.follower2 = user;
                    FollowerListPresenter.this.view3.showFollowerInfo(user);
                }
            }
        });
    }

    @Override
    public void refreshFollowers() {
        // Passes null instead of the stored page.
        loadFollowers((FollowerP) null);
    }

    @Override
    public void loadMoreFollowers() {
        BaseListProtocol liveList = this.follower2;
        // Fetches while current_page < total_page. For example, 2 of 5 requests again, while 5 of
        // 5 posts the empty message.
        if (liveList == null || liveList.getCurrent_page() < this.follower2.getTotal_page()) {
            loadFollowers(this.follower2);
        } else {
            this.emptyHandler2.sendEmptyMessage(0);
        }
    }
}
