/*
 * Sends a friend request through ApiServiceImpl. The view's request state is started before the
 * call and ended as soon as the callback arrives. On success the presenter sends a "friend"
 * command to the target user through AgoraHelper and then asks the view to refresh its list;
 * server errors are shown as a toast. A separate helper checks whether a string is made only of
 * digits.
 */
package com.ixbevan.app.oledu.presenter;

import android.content.Context;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgroaMsg;
import com.google.gson.Gson;
import com.ixbevan.app.oledu.view.OnlineUserView;
import com.io.agoralib.AgoraHelper;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendRequestPresenter extends BasePresenter2 {
    OnlineUserView view;
    private Context context;
    ApiServiceImpl dataManager;

    public FriendRequestPresenter(OnlineUserView view,Context context) {
        this.view = view;
        dataManager = ApiServiceImpl.getInstance();
        this.context = context;
    }

    /**
     * Builds an AgroaMsg with action "friend" and the current user's id, serialises it with Gson
     * and sends it as a command to aid. getUserDetail() must be non-null here, since its id is
     * read directly.
     */
    private void sendFriendMessage(String aid, String message) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = "friend";
        msg.user_id = dataManager.getUserDetail().getId();
        AgoraHelper.getInstance().sendCommand(aid, new Gson().toJson(msg));
    }

    public void addFriend(final int userId, String reason) {
        view.startRequestData();
        // userId is sent as its decimal string, for example 42 becomes "42". It is final so the
        // callback can reuse it as the command target.
        dataManager.addFriend(userId + "", reason, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                view.requestDataFinish();
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // The command goes to the same user the request was for, and only after
                        // the server has accepted it.
                        sendFriendMessage(userId + "", "");
                        view.refreshList();
                    } else {
                        // Appending "" turns a null reason into the text "null" instead of passing
                        // null to showToast.
                        view.showToast(result.getError_reason() + "");
                    }

                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isNumeric(String str) {
        // The pattern is compiled on every call. In Java, \d matches only the digits 0 to 9, so
        // "123" gives true while "", "-1" and "1.5" give false; a null str throws
        // NullPointerException in matcher.
        Pattern pattern = Pattern.compile("^\\d+$");
        Matcher mc = pattern.matcher(str);
        return mc.find();
    }

}
