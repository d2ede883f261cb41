/*
 * Wraps a single RoomPkDetailsB under the name room_pk_history, the same name and type
 * RoomActivitiesP uses for its room PK record.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomPkDetailsB;

public class RoomPkDetailsP extends BaseProtocol {
	private RoomPkDetailsB room_pk_history;

	public RoomPkDetailsB getRoom_pk_history() {
		return room_pk_history;
	}

	public void setRoom_pk_history(RoomPkDetailsB room_pk_history) {
		this.room_pk_history = room_pk_history;
	}
}
