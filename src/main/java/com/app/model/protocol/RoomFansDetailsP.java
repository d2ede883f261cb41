/*
 * Describes a fan standing in a room: a card name, a list of bubble strings, diamonds, fan and
 * wear flags held as ints, the current level and score, and the next level with its required
 * score. Every member is a plain getter or setter pair.
 */
package com.app.model.protocol;

import java.util.List;

public class RoomFansDetailsP extends BaseProtocol {
	private List<String> air_bubble;
	private String card_name;
	private int diamond;
	/**
	 * is_fans and is_wear are ints rather than booleans, so a value that was never set reads 0.
	 */
	private int is_fans;
	private int is_wear;
	private int level;
	private int next_level;
	/**
	 * score and next_level_score are both ints, so a ratio such as 40 / 100 done in int arithmetic
	 * gives 0; convert to float or double first.
	 */
	private int next_level_score;
	private int score;

	public List<String> getAir_bubble() {
		return air_bubble;
	}

	public String getCard_name() {
		return card_name;
	}

	public int getDiamond() {
		return diamond;
	}

	public int getIs_fans() {
		return is_fans;
	}

	public int getIs_wear() {
		return is_wear;
	}

	public int getLevel() {
		return level;
	}

	public int getNext_level() {
		return next_level;
	}

	public int getNext_level_score() {
		return next_level_score;
	}

	public int getScore() {
		return score;
	}

	public void setAir_bubble(List<String> air_bubble) {
		this.air_bubble = air_bubble;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public void setIs_fans(int is_fans) {
		this.is_fans = is_fans;
	}

	public void setIs_wear(int is_wear) {
		this.is_wear = is_wear;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNext_level(int next_level) {
		this.next_level = next_level;
	}

	public void setNext_level_score(int next_level_score) {
		this.next_level_score = next_level_score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
