/*
 * Read-only menu configuration entry, except for title, which code can replace through setTitle.
 * show defaults to false, so an entry whose flag was never set reads as hidden.
 */
package com.app.model.protocol.bean;

public class MenuConfigB {
    private String url;
    private String title;
    private String icon;
    private boolean show;
    private String description;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isShow() {
        return show;
    }

    public String getDescription() {
        return description;
    }
}
