/*
 * Holds one history entry that links a user with an other user: each side's id, nickname and
 * avatar, a display-ready time text and a room id. With only getters and no setters or
 * constructor, its private fields must be set from outside, such as by reflection; otherwise they
 * stay null or 0.
 */
package com.app.model.protocol.bean;

public class CpHistoriesB {
    private String user_nickname;
    private String other_user_nickname;
    private String user_avatar_url;
    private String other_user_avatar_url;
    private int other_user_id;
    private int user_id;
    private String cp_time_text;
    private int room_id;

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getOther_user_nickname() {
        return other_user_nickname;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public String getOther_user_avatar_url() {
        return other_user_avatar_url;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getCp_time_text() {
        return cp_time_text;
    }

    public int getRoom_id() {
        return room_id;
    }
}
