/*
 * Holds a read-only pair for another user: the numeric user id and the 100x100 avatar URL.
 */
package com.app.model.protocol.bean;

public class OtherUserB {
    private int other_user_id;
    private String avatar_100x100_url;

    public int getOther_user_id() {
        return other_user_id;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }
}
