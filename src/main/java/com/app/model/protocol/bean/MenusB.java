/*
 * One menu with a name, a link and its sub menus. sub_menus stays null if never set, so callers
 * must check before iterating.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class MenusB {
    private List<SubMenusB> sub_menus;
    private String name;
    private String url;

    public List<SubMenusB> getSub_menus() {
        return sub_menus;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
