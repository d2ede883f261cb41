/*
 * One item with an image link and an int id, both read-only, and a path that code can set.
 */
package com.app.model.protocol.bean;

public class ItemB {
    private String image_url;
    private int id;
    private String path;

    public String getImage_url() {
        return image_url;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
