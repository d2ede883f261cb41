package com.app.model;

/**
 * Event posted on the event bus to bring the room list to its "热门" (hot rooms) tab; the room list
 * fragment (RoomListFragment) selects that tab when it receives one.
 */
public class GoHotRoomModel {
}
