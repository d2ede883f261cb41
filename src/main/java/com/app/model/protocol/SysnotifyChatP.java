package com.app.model.protocol;

import com.app.model.protocol.bean.MenusB;

import java.util.List;

public class SysnotifyChatP extends BaseListProtocol {
    private List<MenusB> menus;
    private String nickname;

    public List<MenusB> getMenus() {
        return menus;
    }

    public String getNickname() {
        return nickname;
    }
}
