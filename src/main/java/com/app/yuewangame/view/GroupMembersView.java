/*
 * Extends PageView with a GroupChatP receiver and two no-argument methods, onSuccess and
 * onRefresh.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GroupChatP;

import app.view.PageView;

public interface GroupMembersView extends PageView {

    void showGroupChatMembers(GroupChatP p);

    void onSuccess();

    void onRefresh();

}
