/*
 * Extends PageView with two methods that each take a GroupChatP, one for info and one for the
 * list.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GroupChatP;

import app.view.PageView;

public interface GroupChatListView extends PageView {
    void showGroupChatInfo(GroupChatP groupChatP);

    void showGroupChatList(GroupChatP groupChatP);
}
