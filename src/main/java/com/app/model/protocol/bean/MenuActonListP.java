/*
 * Extends BaseProtocol with one menu_config list of MenuActionItemB entries, stored as given and
 * null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class MenuActonListP extends BaseProtocol {
    private List<MenuActionItemB> menu_config;

    public List<MenuActionItemB> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuActionItemB> menu_config) {
        this.menu_config = menu_config;
    }
}
