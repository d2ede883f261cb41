/*
 * Read-only entry for a follower: an int id, nickname, two avatar sizes, a friend note, a
 * monologue and the room the user is in now. Unlike FollowB, the ids here are ints, so an unset
 * value reads as 0 rather than null.
 */
package com.app.model.protocol.bean;

public class FollowerB {
    private int id;
    private String nickname;
    private String avatar_url;
    private String friend_note;
    private String monologue;
    private int current_room_id;
    private String avatar_small_url;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getFriend_note() {
        return friend_note;
    }

    public String getMonologue() {
        return monologue;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }
}
