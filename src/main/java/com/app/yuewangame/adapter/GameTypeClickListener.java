/*
 * Holds one game's id, name and icon for a clickable game entry. A tap hands a
 * GameTypeConfirmListener to AppUtils.showConfirmDialog, and that listener reads these fields
 * back.
 */
package com.app.yuewangame.adapter;

import android.view.View;

import com.app.utils.AppUtils;

/**
 * 点击后弹出确认框，确认后按所选游戏处理
 */
class GameTypeClickListener implements View.OnClickListener {
    ChatMessageAdapter adapter;
    int gameId;
    String iconUrl;
    String gameName;

    GameTypeClickListener(ChatMessageAdapter chatMessageAdapter, int gameId, String gameName, String iconUrl) {
        this.adapter = chatMessageAdapter;
        this.gameId = gameId;
        this.gameName = gameName;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showConfirmDialog(this.adapter.activity, null, new GameTypeConfirmListener(this));
    }
}
