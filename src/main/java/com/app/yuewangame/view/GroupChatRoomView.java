/*
 * Extends PageView with one method that receives a GroupChatP.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GroupChatP;

import app.view.PageView;

public interface GroupChatRoomView extends PageView {

    void showGroupChatRoomInfo(GroupChatP groupChatP);
}
