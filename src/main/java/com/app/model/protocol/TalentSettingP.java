/*
 * Holds the talent call settings: allowed call durations, voice and video gift lists with matching
 * id strings, duration and time-window strings, acceptance switches and a description. Every field
 * is reached through a direct getter and setter, so values come back exactly as stored.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;

import java.util.List;

public class TalentSettingP extends BaseProtocol {

    /**
     * Durations are boxed Integer values, so an element can be null, and unboxing such an element
     * into an int throws a NullPointerException.
     */
    private List<Integer> call_duration;

    /**
     * Gift beans for voice and video are held apart from the id strings below; no code here keeps
     * the two in step.
     */
    private List<GiftB> voice_gifts, video_gifts;

    /**
     * Durations, gift id lists and start and end times are all plain strings; nothing in this
     * class parses or validates them.
     */
    private String voice_duration, video_duration, voice_gift_ids, video_gift_ids, video_over_time,voice_over_time,voice_start_time;

    /**
     * The accept switches are strings, not booleans, so callers compare text values to read them.
     */
    private String is_accept_voice, is_accept_video, is_accept_stranger,video_start_time,description;

    public List<Integer> getCall_duration() {
        return call_duration;
    }

    public String getDescription() {
        return description;
    }

    public String getIs_accept_stranger() {
        return is_accept_stranger;
    }

    public String getIs_accept_video() {
        return is_accept_video;
    }

    public String getIs_accept_voice() {
        return is_accept_voice;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_gift_ids() {
        return video_gift_ids;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference are seen by
     * later calls.
     */
    public List<GiftB> getVideo_gifts() {
        return video_gifts;
    }

    public String getVideo_over_time() {
        return video_over_time;
    }

    public String getVideo_start_time() {
        return video_start_time;
    }

    public String getVoice_duration() {
        return voice_duration;
    }

    public String getVoice_gift_ids() {
        return voice_gift_ids;
    }

    public List<GiftB> getVoice_gifts() {
        return voice_gifts;
    }

    public String getVoice_over_time() {
        return voice_over_time;
    }

    public String getVoice_start_time() {
        return voice_start_time;
    }

    public void setCall_duration(List<Integer> call_duration) {
        this.call_duration = call_duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIs_accept_stranger(String is_accept_stranger) {
        this.is_accept_stranger = is_accept_stranger;
    }

    public void setIs_accept_video(String is_accept_video) {
        this.is_accept_video = is_accept_video;
    }

    public void setIs_accept_voice(String is_accept_voice) {
        this.is_accept_voice = is_accept_voice;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public void setVideo_gift_ids(String video_gift_ids) {
        this.video_gift_ids = video_gift_ids;
    }

    public void setVideo_gifts(List<GiftB> video_gifts) {
        this.video_gifts = video_gifts;
    }

    public void setVideo_over_time(String video_over_time) {
        this.video_over_time = video_over_time;
    }

    public void setVideo_start_time(String video_start_time) {
        this.video_start_time = video_start_time;
    }

    public void setVoice_duration(String voice_duration) {
        this.voice_duration = voice_duration;
    }

    public void setVoice_gift_ids(String voice_gift_ids) {
        this.voice_gift_ids = voice_gift_ids;
    }

    public void setVoice_gifts(List<GiftB> voice_gifts) {
        this.voice_gifts = voice_gifts;
    }

    public void setVoice_over_time(String voice_over_time) {
        this.voice_over_time = voice_over_time;
    }

    public void setVoice_start_time(String voice_start_time) {
        this.voice_start_time = voice_start_time;
    }
}
