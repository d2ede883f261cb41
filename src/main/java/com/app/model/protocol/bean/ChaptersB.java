/*
 * Holds seven read-only strings. view_num, price and publish_at are kept as text rather than
 * numbers or dates, so any comparison or arithmetic needs parsing by the caller.
 */
package com.app.model.protocol.bean;

public class ChaptersB {
    private String surface_image_url;
    private String view_num;
    private String title;
    private String price;
    private String id;
    private String publish_at;
    private String status;

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public String getView_num() {
        return view_num;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public String getStatus() {
        return status;
    }
}
