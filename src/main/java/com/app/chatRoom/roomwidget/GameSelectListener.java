/*
 * Callback that receives the game chosen from a game list.
 */
package com.app.chatRoom.roomwidget;

import com.app.model.protocol.bean.GamesB;

public interface GameSelectListener {
    void onGameSelected(GamesB game);
}
