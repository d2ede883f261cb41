/*
 * Extends PageView with a GroupChatP receiver and a no-argument onClose method.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GroupChatP;

import app.view.PageView;

/**
 * <b>GroupChatItemView</b>
 */
public interface GroupChatItemView extends PageView {

    void showGroupChatItem(GroupChatP groupChatP);

    void onClose();
}
