/*
 * Holds one skill authentication request as a plain mutable record whose getters and setters only
 * return or assign fields, with no checks or conversions.
 */
package com.app.model.protocol.bean;

/**
 * 技能认证信息
 */
public class SkillAuthRequestInfoB {

    /**
     * Starts at 0; the class gives no meaning to particular status values.
     */
    private int receive_status;// 接单状态
    private int type;
    private String cycle; // 接单时间
    private String introduce; // 备注说明
    /**
     * Kept as a String; nothing here parses it, so any number format or empty text is stored as
     * given.
     */
    private String price; // 价格
    /**
     * This and receive_end_time are free-form strings; the class does not check that the start
     * comes before the end.
     */
    private String receive_start_time; // 开始接单时间
    private String receive_end_time; // 结束接单时间
    private String voice_file; // 语音介绍
    private int segment;
    /**
     * Package-private rather than private, so code in the same package can read or write it
     * without the accessors.
     */
    String surface_image;
    private int send_status;
    /**
     * A String, not a number; it is stored and returned unchanged.
     */
    private String voice_time; // 语音时长


    public String getCycle() {
        return cycle;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getPrice() {
        return price;
    }

    public String getReceive_end_time() {
        return receive_end_time;
    }

    public String getReceive_start_time() {
        return receive_start_time;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public int getSegment() {
        return segment;
    }

    public int getSend_status() {
        return send_status;
    }

    public String getSurface_image() {
        return surface_image;
    }

    public int getType() {
        return type;
    }

    public String getVoice_file() {
        return voice_file;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReceive_end_time(String receive_end_time) {
        this.receive_end_time = receive_end_time;
    }

    public void setReceive_start_time(String receive_start_time) {
        this.receive_start_time = receive_start_time;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }

    public void setSurface_image(String surface_image) {
        this.surface_image = surface_image;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoice_file(String voice_file) {
        this.voice_file = voice_file;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }
}
