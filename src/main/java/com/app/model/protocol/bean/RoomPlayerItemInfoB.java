/*
 * Holds one player entry for the list named above: the player's user id and nickname, three avatar
 * sizes, description text and icon, price fields, rating, rank, status, order count, and the play
 * types they offer. All members are plain getters and setters with no conversion, so callers get
 * values exactly as set.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 陪玩游戏列表
 */

public class RoomPlayerItemInfoB {


    /**
     * user_id : 100935
     * play_with_types : ["English","Aeec大佬","吸还行","我算法装修"]
     * des :
     * status : 1
     * price : 10
     * price_unit_text :
     * des_price_text : 已设置私值
     * score : 4.4
     * total_order_num : 5000
     * rank : 1
     */

    private String avatar_100x100_url;
    private String avatar_60x60_url;
    private String avatar_small_url;
    private String des;
    private String des_icon_url;
    private String des_price_text;
    private String nickname;
    private String price_unit_text;
    /**
     * A whole int, for example 10 in the sample. Its unit and display wording come separately from
     * price_unit_text and des_price_text, and the sample shows those may be empty strings.
     */
    private int price;
    /**
     * Stored as given (1 in the sample); the class computes no ordering from it.
     */
    private int rank;
    private int status;
    private int total_order_num;
    private int user_id;
    /**
     * A float, so fractional ratings such as 4.4 from the sample keep their decimals; an int here
     * would truncate that to 4.
     */
    private float score;
    /**
     * Free-form strings, returned as the same list object that was set.
     */
    private List<String> play_with_types;


    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes_icon_url() {
        return des_icon_url;
    }

    public void setDes_icon_url(String des_icon_url) {
        this.des_icon_url = des_icon_url;
    }

    public String getDes_price_text() {
        return des_price_text;
    }

    public void setDes_price_text(String des_price_text) {
        this.des_price_text = des_price_text;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPrice_unit_text() {
        return price_unit_text;
    }

    public void setPrice_unit_text(String price_unit_text) {
        this.price_unit_text = price_unit_text;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal_order_num() {
        return total_order_num;
    }

    public void setTotal_order_num(int total_order_num) {
        this.total_order_num = total_order_num;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<String> getPlay_with_types() {
        return play_with_types;
    }

    public void setPlay_with_types(List<String> play_with_types) {
        this.play_with_types = play_with_types;
    }
}
