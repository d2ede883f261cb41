/*
 * Loads the friends list page by page for a UserListView through ApiServiceImpl.getFriends.
 * loadFirstPage creates the callback that both loads share, so it has to run before loadNextPage.
 * The callback stores each non-empty successful page in lastUserData and shows its users, and it
 * forwards a non-empty error_url as a failure.
 */
package app.feed.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserP;

import app.feed.view.UserListView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

/**
 * 用户列表Presenter
 */

public class UserListPresenter extends BasePresenter2 {
    private ApiServiceImpl userController;
    private UserListView view;
    private UserP lastUserData;
    private DataCallback<UserP> userCallback;
    /**
     * Message 0 reports a fixed no-more-data failure to the view; loadNextPage posts this message
     * instead of calling the view directly.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                view.requestDataFail("没有更多的数据!");
            }
        }
    };

    public UserListPresenter(UserListView view) {
        this.view = view;
        userController = ApiServiceImpl.getInstance();
        lastUserData = new UserP();
    }

    private void initUserCallback() {
        userCallback = new DataCallback<UserP>() {

            public void dataCallback(UserP object) {
                if (checkResult(object, false)) {
                    // Only results that pass checkResult are handled, and an empty page leaves
                    // lastUserData on the previous page.
                    if (object.isErrorNone() && object.getUsers().size() > 0) {
                        lastUserData = object;
                        view.showUserList(object.getUsers());
                    }
                    if (!TextUtils.isEmpty(object.getError_url())) {
                        view.requestDataFail(object.getError_url());
                    }
                }

            }
        };
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFirstPage() {
        initUserCallback();
        userController.getFriends(1, null,
                userCallback);
    }

    public void loadNextPage() {
        // For example, page 3 of 3 stops here, while page 2 of 3 requests again with the stored
        // page.
        if (lastUserData != null && lastUserData.getCurrent_page() >= lastUserData.getTotal_page()) {
            messageHandler.sendEmptyMessage(0);
        } else {
            userController.getFriends(1, lastUserData,
                    userCallback);
        }
    }

}
