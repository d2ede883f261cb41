/*
 * Holds the state of one seat as a plain mutable record: who sits there, their display data,
 * selection and music flags, and a timestamp. All fields are read and written through getters and
 * setters that only return or assign them. content_type and onlineNum are public fields with no
 * accessors, so callers use them directly. Nothing in the class derives one field from another or
 * checks values, so keeping related fields consistent is left to the caller.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 麦位信息
 */
public class SimpleSeatAgoraInfoB {
    private int id;
    /**
     * Explicitly 0, the same as Java's default, so an empty record reports user id 0.
     */
    private int user_id = 0;
    private String nickname;
    private int sex;
    private String segment_image_small_url;
    private String segment;
    /**
     * Public with no getter or setter, so callers access it as a field; it starts null.
     */
    public String content_type;//消息类型
    private int msgType = 0;
    /**
     * Public with no accessor and starts at 0; callers read and write it directly.
     */
    public int onlineNum = 0;
    private String medal_image_url;
    private int room_id;
    private String avatar_100x100_url;
    private String avatar_small_url;
    private int rank;
    /**
     * Held as a String while love_value is an int; the class converts neither, so callers must
     * parse it if they need a number.
     */
    private String heartbeat_value;
    private String blind_date_segment;
    /**
     * Null until set; the setter stores the caller's list reference, so later edits to that list
     * show through getMedal_image_urls.
     */
    private List<String> medal_image_urls;
    private int love_value;
    private int status;
    private boolean microphone;
    private int select_rank;
    private boolean user_chat;
    private String ornament_dynamic_image_url;
    private int select_id;
    /**
     * The is-prefixed boolean fields here are reached as isSelect and setSelect, with the prefix
     * dropped from the setter name, so field and accessor names do not match one to one.
     */
    private boolean isSelect;
    private int publish_status;
    /**
     * Explicitly false, the same as the default for booleans.
     */
    private boolean isBySelf = false;//是否是自己点击的
    private boolean isByHost;//是否是房主点击的
    private boolean isMusicPowerByHost;//是否是房主赋予音乐权限
    private boolean can_play_music;
    /**
     * A long; the class never sets it on its own, so it stays 0 until setLastUpdateSeatTime is
     * called, and no method here compares or refreshes it.
     */
    private long lastUpdateSeatTime;

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getBlind_date_segment() {
        return blind_date_segment;
    }

    public String getHeartbeat_value() {
        return heartbeat_value;
    }

    public int getId() {
        return id;
    }

    public long getLastUpdateSeatTime() {
        return lastUpdateSeatTime;
    }

    public int getLove_value() {
        return love_value;
    }

    public String getMedal_image_url() {
        return medal_image_url;
    }

    public List<String> getMedal_image_urls() {
        return medal_image_urls;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrnament_dynamic_image_url() {
        return ornament_dynamic_image_url;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public int getRank() {
        return rank;
    }

    public int getRoom_id() {
        return room_id;
    }

    public String getSegment() {
        return segment;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public int getSelect_id() {
        return select_id;
    }

    public int getSelect_rank() {
        return select_rank;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isByHost() {
        return isByHost;
    }

    public boolean isBySelf() {
        return isBySelf;
    }

    public boolean isCan_play_music() {
        return can_play_music;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public boolean isMusicPowerByHost() {
        return isMusicPowerByHost;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setBlind_date_segment(String blind_date_segment) {
        this.blind_date_segment = blind_date_segment;
    }

    /**
     * Assigns without this. because the parameter name byHost differs from the field name
     * isByHost.
     */
    public void setByHost(boolean byHost) {
        isByHost = byHost;
    }

    public void setBySelf(boolean bySelf) {
        isBySelf = bySelf;
    }

    public void setCan_play_music(boolean can_play_music) {
        this.can_play_music = can_play_music;
    }

    public void setHeartbeat_value(String heartbeat_value) {
        this.heartbeat_value = heartbeat_value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdateSeatTime(long lastUpdateSeatTime) {
        this.lastUpdateSeatTime = lastUpdateSeatTime;
    }

    public void setLove_value(int love_value) {
        this.love_value = love_value;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Changes only isMusicPowerByHost; can_play_music is a separate field and is left as it was.
     */
    public void setMusicPowerByHost(boolean musicPowerByHost) {
        isMusicPowerByHost = musicPowerByHost;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrnament_dynamic_image_url(String ornament_dynamic_image_url) {
        this.ornament_dynamic_image_url = ornament_dynamic_image_url;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    /**
     * Sets the field read by isSelect; select_id and select_rank are separate and stay unchanged.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSelect_id(int select_id) {
        this.select_id = select_id;
    }

    public void setSelect_rank(int select_rank) {
        this.select_rank = select_rank;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
