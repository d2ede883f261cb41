/*
 * Read-only description of one fans task: an int finished flag, a link, an image, a type, a title,
 * info text and button text. Nothing in the class sets its fields, so they stay null or 0 unless
 * written from outside.
 */
package com.app.model.protocol.bean;

public class FansTaskItemB {
    private int finished;
    private String url;
    private String img_url;
    private String type;
    private String title;
    private String info;
    private String button_info;

    public int getFinished() {
        return finished;
    }

    public String getUrl() {
        return url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getButton_info() {
        return button_info;
    }
}
