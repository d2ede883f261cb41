/*
 * View contract for screens that display lists of new and hot rooms.
 */
package com.app.mainTab;

import com.app.model.protocol.bean.RoomListB;

import app.view.BaseView;

import java.util.List;

public interface RoomListView extends BaseView {

    void showNewRooms(List<RoomListB> data);
    void showHotRooms(List<RoomListB> data);

}
