/*
 * Carries two menu lists, my_menu and top_menu, each null until set; getters and setters store and
 * return the same list references with no copying.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MenuConfigB;

import java.util.List;

public class UserPageMenuConfigP extends BaseProtocol {

    private List<MenuConfigB> my_menu;
    private List<MenuConfigB> top_menu;

    public List<MenuConfigB> getMy_menu() {
        return my_menu;
    }

    public List<MenuConfigB> getTop_menu() {
        return top_menu;
    }

    public void setMy_menu(List<MenuConfigB> my_menu) {
        this.my_menu = my_menu;
    }

    public void setTop_menu(List<MenuConfigB> top_menu) {
        this.top_menu = top_menu;
    }
}
