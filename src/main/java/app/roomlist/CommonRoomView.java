/*
 * Lets the presenter push each loaded page of rooms to its screen.
 */
package app.roomlist;

import com.app.model.protocol.bean.RoomListB;

import app.view.BaseView;

import java.util.List;

interface CommonRoomView extends BaseView {
    void showRooms(List<RoomListB> rooms);
}
