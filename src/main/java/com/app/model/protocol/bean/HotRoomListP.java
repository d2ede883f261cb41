/*
 * Carries a list response built on BaseListProtocol, holding one integer status and six separate
 * lists of RoomListB. Each accessor stores or returns the list reference unchanged, so a list left
 * unset reads back as null, and a change a caller makes to a returned list is seen by this object
 * too.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;

import java.util.List;

public class HotRoomListP extends BaseListProtocol {

    /**
     * Defaults to 0 when never set, so a caller cannot tell an unset status from an explicit 0.
     */
    private int play_with_status;

    private List<RoomListB> rooms;
    private List<RoomListB> hot_rooms;
    private List<RoomListB> recommend_rooms;
    private List<RoomListB> star_rooms;
    private List<RoomListB> top_rooms;
    /**
     * Typed as a list of RoomListB like the room lists, not of HotSearchB, so each entry exposes
     * RoomListB's accessors.
     */
    private List<RoomListB> hot_search_categories;

    public List<RoomListB> getHot_rooms() {
        return hot_rooms;
    }

    public List<RoomListB> getHot_search_categories() {
        return hot_search_categories;
    }

    public int getPlay_with_status() {
        return play_with_status;
    }

    public List<RoomListB> getRecommend_rooms() {
        return recommend_rooms;
    }

    public List<RoomListB> getRooms() {
        return rooms;
    }

    public List<RoomListB> getStar_rooms() {
        return star_rooms;
    }

    public List<RoomListB> getTop_rooms() {
        return top_rooms;
    }

    public void setHot_rooms(List<RoomListB> hot_rooms) {
        this.hot_rooms = hot_rooms;
    }

    public void setHot_search_categories(List<RoomListB> hot_search_categories) {
        this.hot_search_categories = hot_search_categories;
    }

    public void setPlay_with_status(int play_with_status) {
        this.play_with_status = play_with_status;
    }

    public void setRecommend_rooms(List<RoomListB> recommend_rooms) {
        this.recommend_rooms = recommend_rooms;
    }

    public void setRooms(List<RoomListB> rooms) {
        this.rooms = rooms;
    }

    public void setStar_rooms(List<RoomListB> star_rooms) {
        this.star_rooms = star_rooms;
    }

    public void setTop_rooms(List<RoomListB> top_rooms) {
        this.top_rooms = top_rooms;
    }
}
