/*
 * Holds three read-only strings (icon_url, title and content), each returned unchanged.
 */
package com.app.model.protocol.bean;

public class CopyWritingsB {
    private String icon_url;
    private String title;
    private String content;

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
