/*
 * Groups rooms for one list item: a two-slot Twos array, two hot room lists, a uid and an item
 * type chosen from ITEM_TYPE_111 (0) or ITEM_TYPE_112 (1), which is the default.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomListB;

import java.util.ArrayList;
import java.util.List;

public class RoomGroupUIB {
	public static final int ITEM_TYPE_111 = 0;
	public static final int ITEM_TYPE_112 = 1;
	private RoomListB[] Twos;
	private String uid;
	private int type = ITEM_TYPE_111;
	/**
	 * Both hot room lists start empty rather than null, so a new object can be iterated without a
	 * null check until a setter replaces them.
	 */
	private List<RoomListB> hot_rooms1 = new ArrayList<RoomListB>();
	private List<RoomListB> hot_rooms2 = new ArrayList<RoomListB>();
	
	public RoomGroupUIB()
	{
		// Gives Twos a new two-element array whose slots both hold null until they are filled.
		setTwos(new RoomListB[2]);
	}
	public List<RoomListB> getHot_rooms1() {
		return hot_rooms1;
	}
	public List<RoomListB> getHot_rooms2() {
		return hot_rooms2;
	}
	public RoomListB[] getTwos() {
		return Twos;
	}
	public int getType() {
		return type;
	}
	
	public String getUid() {
		return uid;
	}
	public void setHot_rooms1(List<RoomListB> hot_rooms1) {
		this.hot_rooms1 = hot_rooms1;
	}
	public void setHot_rooms2(List<RoomListB> hot_rooms2) {
		this.hot_rooms2 = hot_rooms2;
	}
	public void setTwos(RoomListB[] twos) {
		Twos = twos;
	}	
	public void setType(int type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
