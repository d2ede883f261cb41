/*
 * Extends PageView with one method that receives a MenuConfigP.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.MenuConfigP;

import app.view.PageView;

public interface MenuView extends PageView {

    void showMenu(MenuConfigP p);

}
