/*
 * Holds three lists, of rooms, banners and type entries, plus an integer tag, each read and
 * written through plain getters and setters that store and return the given reference as is.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class HomeV2RoomData {

    private List<RoomListB> rooms;

    private List<BannerB> bannerBS;

    private List<RoomsTypeB> play_with_types;

    /**
     * Starts at 0 when unset; being public, it can be assigned directly as well as through
     * setDataType.
     */
    public int dataType =0;

    public List<BannerB> getBannerBS() {
        return bannerBS;
    }

    public int getDataType() {
        return dataType;
    }

    public List<RoomsTypeB> getPlay_with_types() {
        return play_with_types;
    }

    public List<RoomListB> getRooms() {
        return rooms;
    }

    public void setBannerBS(List<BannerB> bannerBS) {
        this.bannerBS = bannerBS;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setPlay_with_types(List<RoomsTypeB> play_with_types) {
        this.play_with_types = play_with_types;
    }

    public void setRooms(List<RoomListB> rooms) {
        this.rooms = rooms;
    }
}
