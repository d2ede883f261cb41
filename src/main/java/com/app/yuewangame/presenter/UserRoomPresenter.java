/*
 * Pages a friend list for an EditFormView, either unfiltered through getFriends or filtered
 * through searchFriends, and builds room-invite forms. currentUser holds the last page and is
 * passed back as the request for the next one. searchKey decides which of the two requests
 * loadMore repeats. A new or changed key clears currentUser, so that search starts from no prior
 * page. resetSearch clears the key and requests the first unfiltered page.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.JsBridgeController;
import com.app.form.UserForm;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserP;
import com.app.yuewangame.view.EditFormView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class UserRoomPresenter extends BasePresenter {


    private DataCallback<LiveSimpleP> liveCallback;
    private EditFormView view;
    private ApiServiceImpl service;
    private UserP currentUser;
    private String searchKey = null;


    public UserRoomPresenter(EditFormView view) {
        super(view);
        this.view = view;
        this.service = ApiServiceImpl.getInstance();

    }

    private void requestUserPage(UserP current) {

        // Only a successful response replaces currentUser; a failure leaves the previous page for
        // the next loadMore.
        service.getFriends(0, current, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP object) {
                view.requestDataFinish();
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        currentUser = object;
                        view.showUserCard(object);
                    }

                }
            }
        });

    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Builds a form holding only the room id and user id, and lets the view submit it.
     */
    public void inviteUser(int roomId, int userId, String nickname, String avatar_small) {
        UserForm form = new UserForm();
        form.room_id = roomId;
        form.user_id = userId;
        view.submitUserForm(form);

    }

    public void resetSearch() {
        searchKey = null;
        requestUserPage(null);
    }


    public JsBridgeController getManager() {
        return ControllerFacade.getAccountController();
    }

    public void loadMore() {
        // Example: current_page 2 with total_page 2 posts message 0, which ends loading and
        // reports that there is no more. Otherwise the held page is passed on.
        if (currentUser != null && currentUser.getCurrent_page() >= currentUser.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            // A null or empty key repeats the unfiltered request. Any other key goes through
            // search, which keeps currentUser because the key has not changed.
            if (TextUtils.isEmpty(searchKey)) {
                requestUserPage(currentUser);
            } else {
                search(searchKey);
            }

        }

    }

    public String getSearchKey() {
        return searchKey;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
            view.requestDataFail("没有更多了!");
        }
    };

    public void search(String key) {
        // Calling again with the same key keeps currentUser and passes it back as the request; a
        // different key restarts from null. Example: search("a") twice sends the first page's
        // result with the second call, and then search("b") starts over.
        if (searchKey == null || !searchKey.equals(key)) {
            currentUser = null;
            searchKey = key;
        }
        service.searchFriends(key, currentUser, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP object) {
                view.requestDataFinish();
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        currentUser = object;
                        view.showFollowUser(object);
                    } else {
                        // Concatenating with an empty string turns a null reason into the text
                        // "null" instead of passing null.
                        view.showToast("" + object.getError_reason());
                    }
                }


            }
        });

    }
}
