/*
 * Holds a read-only pair: an avatar URL and a host string.
 */
package com.app.model.protocol.bean;

public class SpellCoursesB {
    private String avatar_url;
    private String host;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getHost() {
        return host;
    }
}
