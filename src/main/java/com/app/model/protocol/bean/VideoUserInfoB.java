/*
 * Holds a video user profile in public mutable fields: id, avatars, nickname, description, age,
 * sex, segment and a follow flag.
 */
package com.app.model.protocol.bean;

public class VideoUserInfoB {
    public int id;
    public String avatar_100x100_url;
    public String description;
    public String nickname;
    public int age;
    public int sex;
    public String avatar_small_url;
    public String segment;
    public boolean is_follow;
}
