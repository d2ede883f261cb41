/*
 * Holds eight read-only values: call_type, status, duration, status_text, avatar_url, nickname,
 * created_at and user_id. The five ints read 0 when never assigned. status_text is stored beside
 * the numeric status, and nothing here derives one from the other.
 */
package com.app.model.protocol.bean;

public class CallHistoriesB {
    private int call_type;
    private int status;
    private int duration;
    private String status_text;
    private String avatar_url;
    private String nickname;
    private int created_at;
    private int user_id;

    public int getCall_type() {
        return call_type;
    }

    public int getStatus() {
        return status;
    }

    public int getDuration() {
        return duration;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getUser_id() {
        return user_id;
    }
}
