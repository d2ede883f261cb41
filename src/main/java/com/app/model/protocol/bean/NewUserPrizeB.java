/*
 * Extends Form with an image URL and a room id; both are plain accessors, with room_id defaulting
 * to 0 and the URL to null.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class NewUserPrizeB extends Form {
    private String image_small_url;
    private int room_id;

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
