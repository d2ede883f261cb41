/*
 * Holds the result of a publish action on top of a general result: message text, heart and
 * background images, the nickname and small avatar of a left and a right participant, the seat
 * bean and a display duration. All fields are private and change only through plain setters. The
 * accessors are not grouped in field order, but each getter pairs with a setter for the same
 * field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LiveSeatB;

public class DatingPublishResultP extends GeneralResultP {

    private String content;
    private String heart_image_url;
    private String bg_svga_url;
    private String bg_small_url;
    /**
     * The left and right fields form two parallel sets, and nothing here checks that both sides
     * are filled.
     */
    private String left_nickname;
    private String left_avatar_small_url;
    private String right_nickname;
    private String right_avatar_small_url;
    private LiveSeatB room_seat;
    /**
     * An int with no unit fixed in this class; it reads 0 until set.
     */
    private int show_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeart_image_url() {
        return heart_image_url;
    }

    public void setHeart_image_url(String heart_image_url) {
        this.heart_image_url = heart_image_url;
    }

    public String getBg_svga_url() {
        return bg_svga_url;
    }

    public void setBg_svga_url(String bg_svga_url) {
        this.bg_svga_url = bg_svga_url;
    }

    public String getLeft_avatar_small_url() {
        return left_avatar_small_url;
    }

    public String getBg_small_url() {
        return bg_small_url;
    }

    public void setBg_small_url(String bg_small_url) {
        this.bg_small_url = bg_small_url;
    }

    public void setLeft_avatar_small_url(String left_avatar_small_url) {
        this.left_avatar_small_url = left_avatar_small_url;
    }

    public String getRight_avatar_small_url() {
        return right_avatar_small_url;
    }

    public void setRight_avatar_small_url(String right_avatar_small_url) {
        this.right_avatar_small_url = right_avatar_small_url;
    }

    public int getShow_time() {
        return show_time;
    }

    public LiveSeatB getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(LiveSeatB room_seat) {
        this.room_seat = room_seat;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public void setLeft_nickname(String left_nickname) {
        this.left_nickname = left_nickname;
    }

    public String getRight_nickname() {
        return right_nickname;
    }

    public void setRight_nickname(String right_nickname) {
        this.right_nickname = right_nickname;
    }
}
