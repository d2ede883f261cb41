/*
 * Holds one chat user's profile and display details: two integer ids, nickname, small avatar,
 * current room, ornament and segment images, segment text, medal images and content type and
 * color. Every field starts at the Java default (0 or null) and is read and written through plain
 * accessors with no logic.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class ChatUserInfo {

    private int user_id;
    private String nickname;
    private String avatar_small_url;
    /**
     * A second integer id kept apart from user_id. Neither is derived from the other, so each must
     * be set on its own.
     */
    private int user_uid;
    private int current_room_id;
    private String ornament_dynamic_image_url;
    private String segment_image_small_url;
    private String segment_text;
    /**
     * The single medal URL and the medal URL list are stored separately. Setting one leaves the
     * other unchanged, so a reader that uses both has to choose which to prefer.
     */
    private String medal_image_url;
    private String content_type;
    /**
     * Kept as a raw String, and no color format is parsed or checked here.
     */
    private String content_color;
    /**
     * Null until set. getMedal_image_urls returns the stored list itself rather than a copy, so
     * changes made through the returned list show up in this object.
     */
    private List<String> medal_image_urls;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getContent_color() {
        return content_color;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public String getMedal_image_url() {
        return medal_image_url;
    }

    public List<String> getMedal_image_urls() {
        return medal_image_urls;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrnament_dynamic_image_url() {
        return ornament_dynamic_image_url;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getUser_uid() {
        return user_uid;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrnament_dynamic_image_url(String ornament_dynamic_image_url) {
        this.ornament_dynamic_image_url = ornament_dynamic_image_url;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_uid(int user_uid) {
        this.user_uid = user_uid;
    }
}
