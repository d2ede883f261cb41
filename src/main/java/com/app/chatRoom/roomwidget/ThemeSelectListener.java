/*
 * Callback for a theme choice, reporting its page and a flag.
 */
package com.app.chatRoom.roomwidget;

/**
 * 主题选择结果回调
 */

public interface ThemeSelectListener {
    void onThemeChanged(int page, boolean isTheme);
}
