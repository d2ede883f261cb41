/*
 * Gathers the activity state of a room in one object: banner activities, a boom gift, a particle
 * effect, a PK action, a play-with user, a rank notice, a red packet, a game and a room PK record.
 * Each member is set on its own and may be null, so code that reads one has to allow for it being
 * absent. The getters and setters only pass references through.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.ParticleInfoB;
import com.app.model.protocol.bean.RankNoticeB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomGame;
import com.app.model.protocol.bean.RoomPkDetailsB;

import java.util.List;

public class RoomActivitiesP extends BaseProtocol {
	private List<BannerB> activities;
	private Blasting_gift boom_gift;
	private ParticleInfoB particle;
	/**
	 * pk_history reuses the PkActionInfoP type, so that class's defaults, actionType 0 and ishost
	 * false, apply to the nested value as well.
	 */
	private PkActionInfoP pk_history;
	/**
	 * play_with_user and game share the RoomGame type; only the slot a value lands in tells them
	 * apart.
	 */
	private RoomGame play_with_user;
	private RankNoticeB rank_list_notice;
	private Red_packet red_packet;
	private RoomGame game;
	/**
	 * room_pk_history has the same type, RoomPkDetailsB, that RoomPkDetailsP carries on its own.
	 */
	private RoomPkDetailsB room_pk_history;
	public List<BannerB> getActivities() {
		return activities;
	}
	public Blasting_gift getBoom_gift() {
		return boom_gift;
	}
	public RoomGame getGame() {
		return game;
	}
	public ParticleInfoB getParticle() {
		return particle;
	}
	public PkActionInfoP getPk_history() {
		return pk_history;
	}
	
	public RoomGame getPlay_with_user() {
		return play_with_user;
	}
	public RankNoticeB getRank_list_notice() {
		return rank_list_notice;
	}
	public Red_packet getRed_packet() {
		return red_packet;
	}
	
	public RoomPkDetailsB getRoom_pk_history() {
		return room_pk_history;
	}
	public void setActivities(List<BannerB> activities) {
		this.activities = activities;
	}
	public void setBoom_gift(Blasting_gift boom_gift) {
		this.boom_gift = boom_gift;
	}
	public void setGame(RoomGame game) {
		this.game = game;
	}
	public void setParticle(ParticleInfoB particle) {
		this.particle = particle;
	}
	public void setPk_history(PkActionInfoP pk_history) {
		this.pk_history = pk_history;
	}
	public void setPlay_with_user(RoomGame play_with_user) {
		this.play_with_user = play_with_user;
	}
	public void setRank_list_notice(RankNoticeB rank_list_notice) {
		this.rank_list_notice = rank_list_notice;
	}
	public void setRed_packet(Red_packet red_packet) {
		this.red_packet = red_packet;
	}
	public void setRoom_pk_history(RoomPkDetailsB room_pk_history) {
		this.room_pk_history = room_pk_history;
	}
	
}
