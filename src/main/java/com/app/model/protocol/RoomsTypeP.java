/*
 * Pairs an id with a list of RoomsTypeB room tags; the list stays null until setRoom_tags is
 * called, and the getter returns it directly.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomsTypeB;

import java.util.List;

public class RoomsTypeP extends BaseProtocol {
	private int id;
	private List<RoomsTypeB> room_tags;
	public int getId() {
		return id;
	}
	public List<RoomsTypeB> getRoom_tags() {
		return room_tags;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRoom_tags(List<RoomsTypeB> room_tags) {
		this.room_tags = room_tags;
	}
}
