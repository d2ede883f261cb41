/*
 * Holds one past PK record: its id, winner id and uid, plus a nickname and small avatar URL for
 * display. Each value has a plain getter and setter.
 */
package com.app.model.protocol.bean;

public class RoomPkHistoryB {

    /**
     * id : 77
     * win_id : 109718
     * uid : 1633939292
     */

    private int id;
    private String nickname;
    private String avatar_small_url;
    /**
     * Stored as a plain int beside uid; the class makes no comparison between the two.
     */
    private int win_id;
    private int uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getWin_id() {
        return win_id;
    }

    public void setWin_id(int win_id) {
        this.win_id = win_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
