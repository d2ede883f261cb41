/*
 * Carries one emoji event: the emoji code, a GIF URL, the sender's user id and nickname, medal
 * image URLs, a segment image URL and the isBySelf flag. All members are plain getters and
 * setters.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class SimpleEmojiAgoraInfo {
    /**
     * The accessors are isBySelf and setBySelf, so bean-style tools see a property named bySelf
     * even though the field is named isBySelf.
     */
    private boolean isBySelf;
    private String code;
    private String gifPicUrl;
    /**
     * Held as given, possibly null; the getter returns the same list that was set.
     */
    private List<String> medal_image_urls;
    private String nickname;
    private String segment_image_small_url;
    private int user_id;

    public boolean isBySelf() {
        return isBySelf;
    }

    public void setBySelf(boolean bySelf) {
        isBySelf = bySelf;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGifPicUrl() {
        return gifPicUrl;
    }

    public void setGifPicUrl(String gifPicUrl) {
        this.gifPicUrl = gifPicUrl;
    }

    public List<String> getMedal_image_urls() {
        return medal_image_urls;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
