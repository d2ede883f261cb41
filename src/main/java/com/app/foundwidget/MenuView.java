/*
 * Contract the presenter uses to hand the loaded menu configuration to the screen.
 */
package com.app.foundwidget;

import com.app.model.protocol.MenuConfigP;

import app.view.BaseView;

public interface MenuView extends BaseView {
    void renderMenu(MenuConfigP menuP);
}
