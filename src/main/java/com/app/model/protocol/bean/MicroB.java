/*
 * A micro entry with a String id that code can set, plus a read-only title, image link and
 * description.
 */
package com.app.model.protocol.bean;

public class MicroB {
    private String id;
    private String title;
    private String image_url;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }
}
