/*
 * Holds one emoji entry with its code, name, image urls, id and a duration, and classifies the
 * entry by code as a game emoji or not.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class EmojiB {

    private String code;
    private String dynamic_image_url;
    private String name;
    private String image_small_url;
    private String image_url;
    private int id;
    /**
     * A float that reads 0 until set; this class records no unit for it.
     */
    private float duration;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * 是否是游戏表情
     */
    public boolean isGameEmoji() {
        // TextUtils.isEmpty is true for both null and "", so such a code returns false at once,
        // before any comparison.
        if (TextUtils.isEmpty(code)) return false;
        // Exact, case-sensitive match against five fixed codes: "dice" gives true, while "Dice" or
        // "dice " give false; a new game code counts only once it is added here.
        return TextUtils.equals(code, "mora") || TextUtils.equals(code, "dice") || TextUtils.equals(code, "slot_machine")
                || TextUtils.equals(code, "pumping_number") || TextUtils.equals(code, "flipcoin");
    }
}
