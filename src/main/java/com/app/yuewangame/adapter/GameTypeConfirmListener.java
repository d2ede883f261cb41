/*
 * Handles confirmation from the dialog raised by GameTypeClickListener. It turns the stored id,
 * name and icon into a GamesB and opens that game through the adapter's game controller.
 */
package com.app.yuewangame.adapter;

import android.text.TextUtils;

import com.app.dialog.ExitRoomDialog;
import com.app.model.protocol.bean.GamesB;

class GameTypeConfirmListener implements ExitRoomDialog.ExitRoomListener {
    final GameTypeClickListener clickListener;

    GameTypeConfirmListener(GameTypeClickListener gameTypeClickListener) {
        this.clickListener = gameTypeClickListener;
    }

    @Override
    public void onConfirm() {
        GamesB gameType = new GamesB();
        GameTypeClickListener gameTypeClickListener = this.clickListener;
        int gameId = gameTypeClickListener.gameId;
        // An id of -1 means no valid game, so the adapter's presenter shows a wrong-game-type
        // toast instead of opening anything.
        if (gameId != -1) {
            gameType.setId(gameId);
            // Name and icon are optional, and empty ones are left unset on the GamesB.
            if (!TextUtils.isEmpty(gameTypeClickListener.gameName)) {
                gameType.setName(clickListener.gameName);
            }
            if (!TextUtils.isEmpty(clickListener.iconUrl)) {
                gameType.setIcon_small_url(clickListener.iconUrl);
            }
            clickListener.adapter.gameController.openGame(clickListener.adapter.activity, gameType);
            return;
        }
        GameTypeClickListener listener = this.clickListener;
        listener.adapter.chatPresenter.showToast("游戏类型错误");
    }
}
