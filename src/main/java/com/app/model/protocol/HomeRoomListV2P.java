/*
 * Holds the home room list: hot banners, play-with room types, hot rooms and top rooms, plus what
 * BaseListProtocol holds. Each list has a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomListB;
import com.app.model.protocol.bean.RoomsTypeB;

import java.util.List;

public class HomeRoomListV2P extends BaseListProtocol {
    private List<BannerB> hot_banners;

    public List<RoomsTypeB> getPlay_with_types() {
        return play_with_types;
    }

    public void setPlay_with_types(List<RoomsTypeB> play_with_types) {
        this.play_with_types = play_with_types;
    }

    private List<RoomsTypeB> play_with_types;
    /**
     * hot_rooms and top_rooms share the RoomListB type but are separate lists, so one room may
     * appear in both; neither list is filtered against the other here.
     */
    private List<RoomListB> hot_rooms;

    public List<RoomListB> getTop_rooms() {
        return top_rooms;
    }

    public void setTop_rooms(List<RoomListB> top_rooms) {
        this.top_rooms = top_rooms;
    }

    private List<RoomListB> top_rooms;

    public List<BannerB> getHot_banners() {
        return hot_banners;
    }

    public void setHot_banners(List<BannerB> hot_banners) {
        this.hot_banners = hot_banners;
    }

    public List<RoomListB> getHot_rooms() {
        return hot_rooms;
    }

    public void setHot_rooms(List<RoomListB> hot_rooms) {
        this.hot_rooms = hot_rooms;
    }
}
