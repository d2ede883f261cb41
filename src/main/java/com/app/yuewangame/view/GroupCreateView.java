/*
 * Extends PageView with methods that receive a CreateRuleP and a GroupChatP, and it declares no
 * call order between them.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;

import app.view.PageView;

public interface GroupCreateView extends PageView {
    void showCreateRule(CreateRuleP createRuleP);

    void showGroupChat(GroupChatP groupChatP);
}
