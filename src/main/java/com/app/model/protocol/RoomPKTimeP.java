/*
 * Carries a PK status code and a list of PK time values as boxed Integers, so an element can be
 * null and unboxing it would throw.
 */
package com.app.model.protocol;

import java.util.List;

public class RoomPKTimeP extends BaseProtocol {
	private int pk_status;
	private List<Integer> pk_time_list;

	public int getPk_status() {
		return pk_status;
	}

	public List<Integer> getPk_time_list() {
		return pk_time_list;
	}

	public void setPk_status(int pk_status) {
		this.pk_status = pk_status;
	}

	public void setPk_time_list(List<Integer> pk_time_list) {
		this.pk_time_list = pk_time_list;
	}

}
