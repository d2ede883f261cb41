/*
 * Describes a live room: ids, channel and topic, counts, two int time fields, a list of LiveSeatB
 * seats and several status flags, plus person fields such as age, nickname, sex and monologue. It
 * extends only Object and has no field initializers, so every number starts at 0, every flag at
 * false and every reference at null until set. Each getter and setter touches exactly one field
 * with no checks, and the fields declared mid-class, online_status, microphone and chat, behave
 * the same as those at the top.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class LiveRoomInfoB {
    private String avatar_small_url;
    private String channel_name;
    private int created_at;
    /**
     * Separate from id; setting either leaves the other as it was.
     */
    private int current_room_id;
    /**
     * age, distance and monologue are public, so they can also be written directly without their
     * setters.
     */
    public int age;
    /**
     * Kept as a String, so any unit or formatting comes from whoever sets it and no arithmetic is
     * done here.
     */
    public String distance;
    public String monologue;
    private int id;
    /**
     * created_at and last_at are int, so each holds values only up to 2147483647.
     */
    private int last_at;
    private boolean lock;
    private boolean speaker;
    private String name;
    private String nickname;
    /**
     * The getter returns this same list reference, so edits made through it change this room's
     * seat list.
     */
    private List<LiveSeatB> room_seats;
    private int sex;
    private String topic;
    private int user_id;
    private int user_num;

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline_status() {
        return online_status;
    }

    /**
     * Has no access modifier, so code in the same package can set it directly as well as through
     * setOnline_status.
     */
    boolean online_status;

    public int getAge() {
        return age;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getMonologue() {
        return monologue;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public int getLast_at() {
        return last_at;
    }

    public String getNickname() {
        return nickname;
    }

    public List<LiveSeatB> getRoom_seats() {
        return room_seats;
    }

    public int getSex() {
        return sex;
    }

    public String getTopic() {
        return topic;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getUser_num() {
        return user_num;
    }

    public boolean isLock() {
        return lock;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    /**
     * Starts false, unlike the microphone field of InteresteUserB, which starts true.
     */
    private boolean microphone;

    public boolean isChat() {
        return chat;
    }

    private boolean chat;

    public void setAge(int age) {
        this.age = age;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_at(int last_at) {
        this.last_at = last_at;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoom_seats(List<LiveSeatB> room_seats) {
        this.room_seats = room_seats;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }
}
