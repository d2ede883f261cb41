/*
 * Holds one ranking page: the users list of RankUserB, plus the current rank, its change, a
 * display text for the rank and an is_fans flag stored as an int. Plain getters and setters pass
 * values through; ints that were never set read 0 and references read null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RankUserB;

import java.util.List;

public class RankUserP extends BaseListProtocol {
	private int changed_rank;
	private int current_rank;
	private String current_rank_text;
	private int is_fans;
	private List<RankUserB> users;
	public int getChanged_rank() {
		return changed_rank;
	}
	public int getCurrent_rank() {
		return current_rank;
	}
	public String getCurrent_rank_text() {
		return current_rank_text;
	}
	public int getIs_fans() {
		return is_fans;
	}
	public List<RankUserB> getUsers() {
		return users;
	}
	public void setChanged_rank(int changed_rank) {
		this.changed_rank = changed_rank;
	}
	public void setCurrent_rank(int current_rank) {
		this.current_rank = current_rank;
	}
	public void setCurrent_rank_text(String current_rank_text) {
		this.current_rank_text = current_rank_text;
	}
	public void setIs_fans(int is_fans) {
		this.is_fans = is_fans;
	}
	public void setUsers(List<RankUserB> users) {
		this.users = users;
	}
}
