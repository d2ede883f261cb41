/*
 * Holds three strings (kick_user_message, user_nickname and channel_name), each returned by a
 * getter; none is set within this class.
 */
package com.app.model.protocol;

public class KickUserInfoP extends BaseProtocol {
    private String kick_user_message;
    private String user_nickname;
    private String channel_name;

    public String getKick_user_message() {
        return kick_user_message;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getChannel_name() {
        return channel_name;
    }
}
