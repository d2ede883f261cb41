/*
 * Extends PageView with a room list receiver that carries a refresh flag, a no-argument onEmpty,
 * and an error method taking a code, a position and a message.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.bean.RoomListB;

import java.util.List;

import app.view.PageView;

public interface RoomListView extends PageView {

    void showRoomList(List<RoomListB> roomListBs, boolean hasRefresh);

    void onEmpty();

    void showError(int code, int position, String error);
}
