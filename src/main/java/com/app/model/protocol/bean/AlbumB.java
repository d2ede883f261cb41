/*
 * Holds two image URL strings, image_small_url and image_url, plus an int id; all three are
 * read-only.
 */
package com.app.model.protocol.bean;

public class AlbumB {
    private String image_small_url;
    private String image_url;
    private int id;

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getId() {
        return id;
    }
}
