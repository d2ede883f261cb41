/*
 * Extends PageView with a GroupChatP receiver, a no-argument onCancel, and a failure method that
 * takes a code, a position and a message.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GroupChatP;

import app.view.PageView;

public interface GroupStatusView extends PageView {

    void showGroupChatStatus(GroupChatP p);

    void onCancel();

    void showFailure(int code, int position, String errorMessage);
}
