/*
 * Holds one row of a skill user list: user id, nickname, small avatar, age, sex, city, skill name
 * and int type, price, and a voice sample URL with its length. Every field is read-only.
 */
package com.app.model.protocol.bean;

public class SkillUserListB {
    private int age;
    private String city_name;
    private String avatar_small_url;
    private int user_id;
    private int type;
    private int sex;
    /**
     * The price is held as a string, so no number formatting or arithmetic happens here.
     */
    private String unitPrice;
    private String nickname;
    private String name;
    private String voice_file_url;
    /**
     * This is the voice sample's length as an int, and this class does not define its unit.
     */
    private int voice_time;

    public int getAge() {
        return age;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getType() {
        return type;
    }

    public int getSex() {
        return sex;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getVoice_file_url() {
        return voice_file_url;
    }

    public int getVoice_time() {
        return voice_time;
    }
}
