/*
 * Updates the theme list once a theme switch started from CloseThemeClickListener returns. It
 * reports the old shared selection as cleared, resets ThemeAdapter.selectedPosition to the
 * adapter's default, and toggles the clicked theme. It reports the theme's image URL if the theme
 * is now selected, unflags every other theme, and redraws.
 */
package com.app.chatRoom.adapter;

import com.app.controller.DataCallback;
import com.app.model.protocol.RoomThemeResultP;
import com.app.model.protocol.bean.ThemeB;

class CloseThemeCallback extends DataCallback<RoomThemeResultP> {
    final CloseThemeClickListener clickListener;

    CloseThemeCallback(CloseThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void dataCallback(RoomThemeResultP data) {
        // themeListener is called without a null check here, so it must be set before any switch
        // completes.
        if (ThemeAdapter.selectedPosition > -1) {
            clickListener.adapter.themeListener.onPositionCleared(ThemeAdapter.selectedPosition);
        }
        ThemeAdapter.selectedPosition = clickListener.adapter.defaultPosition;
        clickListener.theme.setSeletor(!clickListener.theme.isSeletor());
        if (clickListener.theme.isSeletor())
            clickListener.adapter.themeListener.onThemeSelected(clickListener.theme.getTheme_image_url());

        // The loop compares by reference, so only the clicked theme keeps its flag.
        for (ThemeB themeB : clickListener.adapter.themes) {
            if (themeB.isSeletor() && themeB != clickListener.theme) {
                themeB.setSeletor(false);
            }
        }
        clickListener.adapter.notifyDataSetChanged();
    }
}
