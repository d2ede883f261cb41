/*
 * Handles clicks on a normal-mode theme row. If the row's name view is selected, the row already
 * shows the active theme: it tells the room manager, toggles the flag and clears the shared
 * selection, without calling the presenter. Otherwise it asks the presenter to switch, and
 * CloseThemeCallback updates the list afterwards.
 */
package com.app.chatRoom.adapter;

import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.ThemeB;

class CloseThemeClickListener implements View.OnClickListener {
    final TextView nameView;
    final ThemeB theme;
    final ThemeAdapter adapter;

    CloseThemeClickListener(ThemeAdapter adapter, TextView nameView, ThemeB theme) {
        this.adapter = adapter;
        this.nameView = nameView;
        this.theme = theme;
    }

    @Override
    public void onClick(View v) {
        // ThemeAdapter.getThemeView sets the name view selected exactly when the theme's flag is
        // set.
        if (nameView.isSelected()) {
            adapter.roomManager.onThemeChanged(theme.getId(), true);
            theme.setSeletor(!theme.isSeletor());
            ThemeAdapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        } else
            adapter.themeController.switchThemeAndNotify(theme.getId(), theme.isSeletor(), new CloseThemeCallback(this));

    }
}
