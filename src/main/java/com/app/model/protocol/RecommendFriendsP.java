/*
 * Carries a page of recommended friends with a self introduction, a version number and a now_at
 * value, all through plain accessors on top of BaseListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RecommendFriendsB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendFriendsP extends BaseListProtocol {
	private int apple_stable_version;
	/**
	 * The Gson annotation maps the JSON key now_at onto now_atX, so the Java name can differ from
	 * the key; without the annotation Gson would look for a key named now_atX instead.
	 */
	@SerializedName("now_at")
	private int now_atX;
	private String self_introduce;
	private List<RecommendFriendsB> users;
	public int getApple_stable_version() {
		return apple_stable_version;
	}
	public int getNow_atX() {
		return now_atX;
	}
	public String getSelf_introduce() {
		return self_introduce;
	}
	public List<RecommendFriendsB> getUsers() {
		return users;
	}
	public void setApple_stable_version(int apple_stable_version) {
		this.apple_stable_version = apple_stable_version;
	}
	public void setNow_atX(int now_atX) {
		this.now_atX = now_atX;
	}
	public void setSelf_introduce(String self_introduce) {
		this.self_introduce = self_introduce;
	}
	public void setUsers(List<RecommendFriendsB> users) {
		this.users = users;
	}
}
