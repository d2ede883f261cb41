/*
 * Holds a read-only prize entry: a name, a description, two image fields (icon and icon_url), a
 * link url and an int value. There are no setters, so nothing here changes a prize after it is
 * built.
 */
package com.app.model.protocol.bean;

public class PrizeB {
    private String icon;
    private String name;
    private String icon_url;
    private String desc;
    private String url;
    private int value;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getValue() {
        return value;
    }
}
