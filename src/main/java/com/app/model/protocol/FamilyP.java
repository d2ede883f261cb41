/*
 * Holds six read-only values (name, uid, avatar_small_url, url, fame_value and user_num), each
 * returned unchanged by its getter. No code here assigns them, so the ints read 0 and the strings
 * null until filled from outside.
 */
package com.app.model.protocol;

public class FamilyP extends BaseProtocol {
    private String name;
    private int uid;
    private String avatar_small_url;
    private String url;
    private int fame_value;
    private int user_num;

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getUrl() {
        return url;
    }

    public int getFame_value() {
        return fame_value;
    }

    public int getUser_num() {
        return user_num;
    }
}
