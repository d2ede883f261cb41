/*
 * Holds four read-only strings: url, id, image_url and image_small_url. Here id is text, unlike
 * AlbumB's int id.
 */
package com.app.model.protocol.bean;

public class BannerB {
    private String url;
    private String id;
    private String image_url;
    private String image_small_url;

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }
}
