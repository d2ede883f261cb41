/*
 * Holds a read-only room game entry: an icon and a url.
 */
package com.app.model.protocol.bean;

public class RoomGame {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
