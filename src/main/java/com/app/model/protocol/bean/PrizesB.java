/*
 * Holds a read-only prize listing item: only a small image URL, a name and a description.
 */
package com.app.model.protocol.bean;

public class PrizesB {
    private String image_small_url;
    private String name;
    private String desc;

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
