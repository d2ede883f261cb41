/*
 * A theme view on BaseView whose list, apply and detail callbacks all take the same ThemeP type.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.ThemeP;

import app.view.BaseView;

public interface ThemeView extends BaseView {
    void showThemeList(ThemeP object);

    void applyTheme(ThemeP object);

    void showThemeDetail(ThemeP object);
}
