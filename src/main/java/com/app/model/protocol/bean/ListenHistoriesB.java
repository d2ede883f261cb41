/*
 * Read-only entry in a listen history: a String id, chapter id, cover image, status, title and
 * view count, plus an int room type. view_num is text, not a number, so code that needs a count
 * must parse it and handle null or a non-numeric value.
 */
package com.app.model.protocol.bean;

public class ListenHistoriesB {
    private String chapter_id;
    private String surface_image_url;
    private String status;
    private String title;
    private String view_num;
    private int room_type;
    private String id;

    public String getChapter_id() {
        return chapter_id;
    }

    public String getSurface_image_url() {
        return surface_image_url;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getView_num() {
        return view_num;
    }

    public int getRoom_type() {
        return room_type;
    }

    public String getId() {
        return id;
    }
}
