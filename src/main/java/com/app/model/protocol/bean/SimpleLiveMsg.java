/*
 * Holds one chat-box message as a plain mutable record of sender details, message text and display
 * data. Its getters and setters only assign or return fields, with no checks. onlineNum is a
 * public field with no accessor, so it is handled directly, while the other fields are private.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 展示在聊天框的消息
 */
public class SimpleLiveMsg {
    /**
     * Explicitly 0, which is also Java's default, so an unset sender id reads as 0.
     */
    private int user_id = 0;
    private String nickname;
    private String air_bubble_color;// 气泡颜色
    private String segment_image_small_url;
    private String segment;
    private String liveMsg;
    /**
     * Starts at 0; the class gives no meaning to particular message types.
     */
    private int msgType = 0;// 消息类型
    /**
     * Public and without a getter or setter, so callers read and write it as a field; it starts at
     * 0.
     */
    public int onlineNum = 0;
    private String card_name;
    private int fans_level;
    /**
     * Kept apart from medal_image_urls; setting one does not update the other.
     */
    private String medal_image_url;
    private String content_type; //消息内容类型
    /**
     * Null until set; the setter keeps the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<String> medal_image_urls;
    /**
     * Starts false and is read through isUser_chat.
     */
    private boolean user_chat;

    public String getAir_bubble_color() {
        return air_bubble_color;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getContent_type() {
        return content_type;
    }

    public int getFans_level() {
        return fans_level;
    }

    public String getLiveMsg() {
        return liveMsg;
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

    public String getSegment() {
        return segment;
    }

    public String getSegment_image_small_url() {
        return segment_image_small_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setAir_bubble_color(String air_bubble_color) {
        this.air_bubble_color = air_bubble_color;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setFans_level(int fans_level) {
        this.fans_level = fans_level;
    }

    public void setLiveMsg(String liveMsg) {
        this.liveMsg = liveMsg;
    }

    public void setMedal_image_url(String medal_image_url) {
        this.medal_image_url = medal_image_url;
    }

    public void setMedal_image_urls(List<String> medal_image_urls) {
        this.medal_image_urls = medal_image_urls;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public void setSegment_image_small_url(String segment_image_small_url) {
        this.segment_image_small_url = segment_image_small_url;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
