/*
 * Serves a UserProfileView with a paged friend list plus two single actions. loadFriends requests
 * with 1 and the stored lastFriend, keeping the newest successful page so loadMoreFriends can
 * continue, and refreshFriends restarts with null; once the last page is reached, a handler only
 * ends the loading state. selectFriend reports a chosen id to the server and, on success, updates
 * the view and posts a selected UserSimpleB on the default EventBus; loadFriendSummary calls
 * clearFriends and shows the empty state on success.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.yuewangame.view.UserProfileView;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import org.greenrobot.eventbus.EventBus;

public class FriendListPresenter extends BasePresenter {
    private ApiServiceImpl dataController;
    private UserP lastFriend;
    /**
     * At the end of the list this handler only ends loading and shows no message, unlike the
     * follower and history presenters.
     */
    private Handler emptyHandler = new Handler() {
        public void handleMessage(Message msg) {
            FriendListPresenter.this.view.requestDataFinish();
        }
    };
    private UserProfileView view;

    public FriendListPresenter(UserProfileView userProfileView) {
        super(userProfileView);
        this.view = userProfileView;
        this.dataController = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

    public void selectFriend(int id, int position) {
        // Copied into finals so the anonymous callback can use them after the request completes.
        final int friendId = id;
        final int friendPosition = position;
        this.dataController.selectFriend(id, new DataCallback<GeneralResultP>() {
            public void dataCallback(GeneralResultP user) {
                if (FriendListPresenter.this.checkResult(user, false)) {
                    if (user.isErrorNone()) {
                        FriendListPresenter.this.view.updatePair(friendId, friendPosition);
                        // The posted bean carries only the id and the selected flag, so
                        // subscribers get no other user fields; the view is updated before the
                        // event is posted.
                        UserSimpleB userSimpleB = new UserSimpleB();
                        userSimpleB.setSeletor(true);
                        userSimpleB.setId(friendId);
                        EventBus.getDefault().post(userSimpleB);
                        return;
                    }
                    // Failure reasons go to requestDataFail; neither branch of this callback calls
                    // requestDataFinish.
                    FriendListPresenter.this.view.requestDataFail(user.getError_reason());
                }
            }
        });
    }

    public void loadFriendSummary() {
        this.dataController.clearFriends(new DataCallback<GeneralResultP>() {
            public void dataCallback(GeneralResultP user) {
                if (FriendListPresenter.this.checkResult(user, false)) {
                    if (user.isErrorNone()) {
                        // A successful clear shows the empty state without reloading the friend
                        // list.
                        FriendListPresenter.this.view.showEmptyState();
                    } else {
                        FriendListPresenter.this.view.requestDataFail(user.getError_reason());
                    }
                }
            }
        });
    }

    public void refreshFriends() {
        loadFriends((UserP) null);
    }

    public void loadFriends(UserP friend) {
        this.dataController.getFriends(1, friend, new DataCallback<UserP>() {
            public void dataCallback(UserP user) {
                FriendListPresenter.this.view.requestDataFinish();
                if (FriendListPresenter.this.checkResult(user, false)) {
                    if (user.isErrorNone()) {
                        FriendListPresenter.this.lastFriend = user;
                        FriendListPresenter.this.view.showUserInfo(user);
                        return;
                    }
                    // An error result is dropped without a message; the loading state already
                    // ended above.
                    return;
                }
                // Reached only when the base check rejects the result, and logs whether that
                // result was null.
                Logger.infoTag("sz", "========getFriendData======" + (user == null));
            }
        });
    }

    public void loadMoreFriends() {
        BaseListProtocol liveList = this.lastFriend;
        // The first call, with lastFriend still null, always loads; current page 1 of 1 goes to
        // the handler instead.
        if (liveList == null || liveList.getCurrent_page() < this.lastFriend.getTotal_page()) {
            loadFriends(this.lastFriend);
        } else {
            this.emptyHandler.sendEmptyMessage(0);
        }
    }
}
