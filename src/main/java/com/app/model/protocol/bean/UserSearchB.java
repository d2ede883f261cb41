/*
 * Holds a read-only user search result: a small avatar URL, a nickname and two separate int
 * identifiers, uid and id.
 */
package com.app.model.protocol.bean;

public class UserSearchB {
    private String avatar_small_url;
    private String nickname;
    private int uid;
    private int id;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUid() {
        return uid;
    }

    public int getId() {
        return id;
    }
}
