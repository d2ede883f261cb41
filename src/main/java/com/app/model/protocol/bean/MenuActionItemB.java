/*
 * One menu action item. action, select, type and menuType are public fields that code reads and
 * writes directly; url, title and icon can only be read.
 */
package com.app.model.protocol.bean;

public class MenuActionItemB {
    private String url;
    public String action;
    public boolean select;
    public String type;
    private String title;
    private String icon;
    public int menuType;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
