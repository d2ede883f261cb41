/*
 * Friends and group chats are fetched a page at a time through the API service, with the last page
 * received passed as the paging position. A refresh clears that position before fetching, while
 * loading more first checks whether the last page was the final one. Each answer is checked, drawn
 * on the view or shown as an error, and always followed by requestDataFinish.
 */
package app.feed.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserP;

import app.base.presenter.BasePresenter2;
import app.feed.view.GroupChatView;
import app.feed.view.UsersView;
import app.view.BaseView;

/**
 * Pages the share targets for ShareInfoActivity: the user's friends (ShareFriendFragment) or his
 * group chats (ShareGroupFragment, whose view is a GroupChatView). The last page received holds
 * the paging position; a refresh drops it and fetches the first page, and while it is under way
 * isRefreshing tells the adapters to replace their rows instead of appending.
 */
public class ShareListPresenter extends BasePresenter2 {
    private UsersView view;
    private ApiServiceImpl controller;
    /**
     * Null before the first page and after a refresh, which makes the next request fetch the first
     * page.
     */
    private UserP lastUsers;
    private GroupChatP lastGroups;
    /**
     * Stays true after the refreshed first page arrives, until a load-more clears it.
     */
    private boolean refreshing;

    public ShareListPresenter(UsersView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 刷新好友列表 */
    public void refresh() {
        refreshing = true;
        lastUsers = null;
        loadUsers();
    }

    public void loadMoreUsers() {
        // Once the last received page says it was the final one, no request is sent and the view
        // is told there is no more.
        if (lastUsers != null && lastUsers.isLastPaged()) {
            view.requestDataFail("没有更多了!");
            return;
        }
        refreshing = false;
        loadUsers();
    }

    private void loadUsers() {
        controller.getFriends(0, lastUsers, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP result) {
                // A null answer prompts nothing, since showPrompt is false; an answer with an
                // error shows its reason only when one is given.
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // The position advances only on success, so a failed page can be asked for
                        // again.
                        lastUsers = result;
                        view.showUsers(result.getUsers());
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                // Runs on every answer, even null or failed, so the view always stops its loading
                // indicator.
                view.requestDataFinish();
            }
        });
    }

    /** 刷新群聊列表 */
    public void refreshGroupChats() {
        refreshing = true;
        lastGroups = null;
        loadGroupChats();
    }

    public void loadMoreGroupChats() {
        if (lastGroups != null && lastGroups.isLastPaged()) {
            view.requestDataFail("没有更多了!");
            return;
        }
        refreshing = false;
        loadGroupChats();
    }

    private void loadGroupChats() {
        controller.getMyGroupChats(lastGroups, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastGroups = result;
                        // Only a GroupChatView can draw group chats; any other view gets just the
                        // finish call.
                        if (view instanceof GroupChatView) {
                            ((GroupChatView) view).showGroupChats(result.getGroup_chats());
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
