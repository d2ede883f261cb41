/*
 * Read-only values for one seat: a user id, a room seat id, and love and heartbeat values. The
 * last two are Strings, so any arithmetic on them needs parsing first.
 */
package com.app.model.protocol.bean;

public class LoveValueB {
    private int user_id;
    private int room_seat_id;
    private String love_value;
    private String heartbeat_value;

    public int getUser_id() {
        return user_id;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public String getLove_value() {
        return love_value;
    }

    public String getHeartbeat_value() {
        return heartbeat_value;
    }
}
