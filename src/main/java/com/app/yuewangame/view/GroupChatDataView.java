/*
 * Extends PageView with methods that receive a GroupChatP, a CommomsResultP and a single
 * GroupChatB. It also declares setActive, which takes a boolean parameter named hasFocus.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;

import app.view.PageView;

public interface GroupChatDataView extends PageView {

    void showGroupChatData(GroupChatP groupChatP);

    void showCommonOutcome(CommomsResultP commentsReturnValueP);

    void showGroupChatBean(GroupChatB groupChatB);

    void setActive(boolean hasFocus);
}
