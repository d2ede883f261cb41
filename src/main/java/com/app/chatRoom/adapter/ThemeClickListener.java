/*
 * Handles clicks on a CP-mode theme row. It always asks the presenter to switch, passing the
 * theme's id and current flag, and leaves every list update to ThemeCallback.
 */
package com.app.chatRoom.adapter;

import android.view.View;

import com.app.model.protocol.bean.ThemeB;

class ThemeClickListener implements View.OnClickListener {
    final ThemeB theme;
    final ThemeAdapter adapter;

    ThemeClickListener(ThemeAdapter adapter, ThemeB theme) {
        this.adapter = adapter;
        this.theme = theme;
    }

    @Override
    public void onClick(View v) {
        adapter.themeController.switchThemeAndNotify(theme.getId(), theme.isSeletor(), new ThemeCallback(this));
    }
}
