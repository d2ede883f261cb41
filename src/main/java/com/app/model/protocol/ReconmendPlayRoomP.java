/*
 * Bundles banners, play-with types and rooms for one room listing response, each a list that stays
 * null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomListB;
import com.app.model.protocol.bean.SkillsInfoB;

import java.util.List;

public class ReconmendPlayRoomP extends BaseListProtocol {
	private List<BannerB> banners;
	/**
	 * Unlike the play_with_types list in ProductListP, which holds RoomsTypeB, this one holds
	 * SkillsInfoB, so the two fields are not interchangeable.
	 */
	private List<SkillsInfoB> play_with_types;
	private List<RoomListB> rooms;

	public List<BannerB> getBanners() {
		return banners;
	}

	public List<SkillsInfoB> getPlay_with_types() {
		return play_with_types;
	}

	public List<RoomListB> getRooms() {
		return rooms;
	}

	public void setBanners(List<BannerB> banners) {
		this.banners = banners;
	}

	public void setPlay_with_types(List<SkillsInfoB> play_with_types) {
		this.play_with_types = play_with_types;
	}

	public void setRooms(List<RoomListB> rooms) {
		this.rooms = rooms;
	}

}
