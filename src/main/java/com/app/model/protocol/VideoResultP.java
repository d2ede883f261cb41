/*
 * Holds the figures returned after a video call: the gift count and gift image, the remaining time
 * and the duration, each read and written by plain accessors with no checks.
 */
package com.app.model.protocol;

/**
 * 视频通话结果
 */
public class VideoResultP extends BaseProtocol {

    /**
     * 礼物数量
     */
    private int gift_num;
    /**
     * 礼物图片
     */
    private String gift_url;

    /**
     * 剩余时间
     */
    private int remain_time;
    /**
     * 视频时长
     */
    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getGift_num() {
        return gift_num;
    }

    public String getGift_url() {
        return gift_url;
    }

    public int getRemain_time() {
        // remain_time and duration are separate ints; nothing here derives one from the other or
        // fixes a time unit.
        return remain_time;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public void setRemain_time(int remain_time) {
        this.remain_time = remain_time;
    }
}
