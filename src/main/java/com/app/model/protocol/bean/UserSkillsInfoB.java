/*
 * Holds one skill entry of a user: images, names, order number, status and price text, with no
 * persistence annotations and no superclass. Every getter and setter only reads or writes its own
 * field, except getUnitPrice, which joins price and price_unit_text into one string. The prices
 * list is kept separately and plays no part in that result.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 个人技能信息
 */
public class UserSkillsInfoB {

    private int type;
    private String type_image_small_url;
    private String surface_image_small_url;
    private String name;
    private String nickname;
    private int order_num;
    /**
     * Separate from the single price field; nothing here keeps the list and that field in step.
     */
    private List<String> prices;
    private String price_unit_text;
    private String price;
    private String segment_image_url;
    private String segment_text;
    private int receive_status;
    private String avatar_small_url;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit_text() {
        return price_unit_text;
    }

    public List<String> getPrices() {
        return prices;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public String getSegment_image_url() {
        return segment_image_url;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public String getSurface_image_small_url() {
        return surface_image_small_url;
    }

    public int getType() {
        return type;
    }

    public String getType_image_small_url() {
        return type_image_small_url;
    }

    /**
     * Concatenates price and price_unit_text with no separator: "20" and "/h" give "20/h". Java
     * string concatenation turns a null side into the text "null", so an unset price with unit
     * "/h" yields "null/h", and both unset yield "nullnull".
     */
    public String getUnitPrice() {

        return getPrice() + getPrice_unit_text();
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_unit_text(String price_unit_text) {
        this.price_unit_text = price_unit_text;
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public void setSegment_image_url(String segment_image_url) {
        this.segment_image_url = segment_image_url;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    public void setSurface_image_small_url(String surface_image_small_url) {
        this.surface_image_small_url = surface_image_small_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_image_small_url(String type_image_small_url) {
        this.type_image_small_url = type_image_small_url;
    }
}
