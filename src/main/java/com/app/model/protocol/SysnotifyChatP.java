/*
 * Extends BaseListProtocol with three read-only values: a list of MenusB, a nickname string and
 * the chats list of NotifiesItemB. No setters exist, so all three stay null until filled from
 * outside.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MenusB;
import com.app.model.protocol.bean.NotifiesItemB;

import java.util.List;

public class SysnotifyChatP extends BaseListProtocol {
    private List<MenusB> menus;
    private String nickname;
    /** The system notices of this page. */
    private List<NotifiesItemB> chats;

    public List<MenusB> getMenus() {
        return menus;
    }

    public String getNickname() {
        return nickname;
    }

    public List<NotifiesItemB> getChats() {
        return chats;
    }
}
