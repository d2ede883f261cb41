/*
 * Carries two lists of PK history, one of PkRecordB and one of RoomPkHistoryB, on top of
 * BaseListProtocol. The getters and setters pass the list references through unchanged, so each
 * list stays null until it is set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PkRecordB;
import com.app.model.protocol.bean.RoomPkHistoryB;

import java.util.List;

public class PkHistoryP extends BaseListProtocol {
	private List<PkRecordB> pk_histories;
	private List<RoomPkHistoryB> room_pk_histories;

	public List<PkRecordB> getPk_histories() {
		return pk_histories;
	}

	public List<RoomPkHistoryB> getRoom_pk_histories() {
		return room_pk_histories;
	}

	public void setPk_histories(List<PkRecordB> pk_histories) {
		this.pk_histories = pk_histories;
	}

	public void setRoom_pk_histories(List<RoomPkHistoryB> room_pk_histories) {
		this.room_pk_histories = room_pk_histories;
	}

}
