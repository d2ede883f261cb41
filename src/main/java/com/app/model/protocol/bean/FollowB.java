/*
 * Read-only entry for a followed user: a String id, a small avatar, a nickname and a description.
 * Every field is a String, so each may be null.
 */
package com.app.model.protocol.bean;

public class FollowB {
    private String id;
    private String avatar_small_url;
    private String nickname;
    private String description;

    public String getId() {
        return id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDescription() {
        return description;
    }
}
