/*
 * Holds one audience member's profile as a mutable bean with no logic beyond field access. It
 * stores two pairs of room coordinates, room_id/room_seat_id and
 * current_room_id/current_room_seat_id. No method links the two pairs, so setting one pair leaves
 * the other unchanged. Segment data comes as an identifier, a display text and two image URLs of
 * different sizes. Numeric fields default to 0 and strings to null until set, so callers must tell
 * an unset value from a real zero themselves.
 */
package com.app.model.protocol.bean;

/**
 * 观众列表
 */

public class LiveUserB {

    /**
     * uid and id are independent fields; nothing here copies one into the other, so read whichever
     * one the source filled.
     */
    private int uid;
    private int id;
    private int sex;
    private int age;
    private int level;
    private String nickname;
    /**
     * The small and full avatar URLs are stored separately; either may be null while the other is
     * set.
     */
    private String avatar_small_url;
    private String avatar_url;
    private String monologue;
    private String medal_image_url;
    /**
     * Kept as a raw int with no named values in this class; defaults to 0.
     */
    private int user_role;

    private String segment;
    private String segment_text;
    /**
     * The small and big segment images are separate fields and neither falls back to the other
     * when null.
     */
    private String segment_image_small_url;
    private String segment_image_big_url;

    private int room_seat_id;
    private int room_id;

    private int current_room_id;
    private int current_room_seat_id;

    /**
     * Plain text with no checks; stays null until set.
     */
    private String livetopic;

    public String getSegment_image_big_url() {
        return segment_image_big_url;
    }

    public void setSegment_image_big_url(String segment_image_big_url) {
        this.segment_image_big_url = segment_image_big_url;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getMedal_image_url() {
        return medal_image_url;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public String getSegment_text() {
        return segment_text;
    }

    public void setSegment_text(String segment_text) {
        this.segment_text = segment_text;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getLivetopic() {
        return livetopic;
    }

    public void setLivetopic(String livetopic) {
        this.livetopic = livetopic;
    }
}
