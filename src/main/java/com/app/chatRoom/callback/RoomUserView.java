/*
 * A room user view on BaseView. It shows a kick result with two integer arguments and a live user
 * result, and it updates one seat. It also returns the online count, the room name and the room
 * level to the caller.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveSeatB;

import app.view.BaseView;

public interface RoomUserView extends BaseView {
    void showKickResult(KickUserInfoP object, int pos, int i);

    void showLiveUser(LiveUserP object);

    int getOnlineCount();

    String getRoomName();

    int getRoomLevel();

    void updateUserSeat(LiveSeatB seatB);
}
