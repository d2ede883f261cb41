/*
 * Holds a read-only rank user entry with only a small avatar URL.
 */
package com.app.model.protocol.bean;

public class RoomPkRankUserB {
    private String avatar_small_url;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }
}
