/*
 * Subclasses FollowerBasePresenter but keeps its own service reference, page, handler and view,
 * and overrides each of the parent's public methods, so the parent's follower page is never set
 * through these overrides. The paging flow has the same shape: refresh passes null, loadMore
 * passes the stored followerPage while the current page is below the total, and otherwise
 * noMoreHandler posts the no-more notice. Loading goes through getFollowers rather than the
 * parent's getFollowers2.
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

import app.view.BaseView;

public class FollowerListPresenter extends FollowerBasePresenter {
    private ApiServiceImpl apiService;
    private FollowerP followerPage;
    private DataCallback<LiveSimpleP> liveSimpleCallback;
    private Handler noMoreHandler = new Handler() {
        public void handleMessage(Message msg) {
            FollowerListPresenter.this.formView.requestDataFail("没有更多了!");
            FollowerListPresenter.this.formView.requestDataFinish();
        }
    };
    private FormView formView;

    public FollowerListPresenter(FormView formView) {
        // The parent constructor still stores the view and its own service reference; this class
        // then keeps separate copies, which all its overrides use.
        super(formView);
        this.formView = formView;
        this.apiService = ApiServiceImpl.getInstance();
    }

    @Override
    public void submitForm(int page, int limit, String keyword, String type) {
        UserForm userForm = new UserForm();
        userForm.room_id = page;
        userForm.user_id = limit;
        userForm.passWord = keyword;
        this.formView.submitForm(userForm);
    }

    @Override
    public BaseView getView() {
        return this.formView;
    }

    @Override
    public void loadFollowers(FollowerP followerP) {
        this.apiService.getFollowers(followerP, new DataCallback<FollowerP>() {
            public void dataCallback(FollowerP user) {
                FollowerListPresenter.this.formView.requestDataFinish();
                if (FollowerListPresenter.this.checkResult(user, false) && user.isErrorNone()) {
                    // This followerPage, not the parent's follower field, is what
                    // loadMoreFollowers reads here.
                    FollowerListPresenter.this.followerPage = user;
                    FollowerListPresenter.this.formView.showFollowerInfo(user);
                }
            }
        });
    }

    @Override
    public void refreshFollowers() {
        loadFollowers((FollowerP) null);
    }

    @Override
    public void loadMoreFollowers() {
        BaseListProtocol liveList = this.followerPage;
        // Page 2 of 5 continues; 5 of 5, or any page beyond the total, goes to the handler.
        if (liveList == null || liveList.getCurrent_page() < this.followerPage.getTotal_page()) {
            loadFollowers(this.followerPage);
        } else {
            this.noMoreHandler.sendEmptyMessage(0);
        }
    }
}
