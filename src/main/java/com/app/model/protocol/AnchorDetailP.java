/*
 * Describes one talent's profile as a BaseProtocol response: user info, description text, a voice
 * clip with images, an optional video, separate gift lists for video and voice, acceptance flags,
 * audit statuses and satisfaction counts. Almost every member is a plain field with a matching
 * getter and setter. The exceptions are isVideo, whose setter is named setMediaState, and nowAt,
 * which @SerializedName maps from now_at. Field declarations are interleaved with the methods; in
 * Java a field is visible to the whole class wherever it is declared.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnchorDetailP extends BaseProtocol {
    private int id;//达人的id
    private UserDetailP user_info;
    private String description;
    private String description_key;
    private String voice_url;
    private String voice_tab;//语音标签
    private String voice_duration;//语音的时间
    private int voice_over_time;//语音的结束时间
    private List<String> voice_image_urls;//图片的路径

    /**
     * video_gifts and voice_gifts (declared lower down) hold two independent GiftB lists; nothing
     * here merges them or keeps them in step.
     */
    private List<GiftB> video_gifts;

    /**
     * Returns the isVideo flag, which is false on a new instance until setMediaState stores a
     * value.
     */
    public boolean isVideo() {
        return isVideo;
    }

    /**
     * This is the setter for isVideo; its name differs from the field, so a search for setVideo
     * finds nothing.
     */
    public void setMediaState(boolean mediaState) {
        isVideo = mediaState;
    }

    private boolean isVideo;
    private List<GiftB> voice_gifts;

    public List<GiftB> getVoice_gifts() {
        return voice_gifts;
    }

    public void setVoice_gifts(List<GiftB> voice_gifts) {
        this.voice_gifts = voice_gifts;
    }

    private String video_url;
    /**
     * call_duration is a list of integers rather than a single value, and getCall_duration hands
     * back the stored list itself, so a caller's changes to it show through this object.
     */
    private List<Integer> call_duration;
    /**
     * is_accept_video and is_accept_voice are ints, not booleans, so callers compare them against
     * numeric codes; their meanings are not defined in this class.
     */
    private int is_accept_video;
    private int is_accept_voice;
    private int video_start_time;//视频的开始时间
    private int voice_start_time;//声音开始的时间
    /**
     * Gson fills nowAt from the JSON key now_at; the matching accessors are getNow_atX and
     * setNow_atX.
     */
    @SerializedName("now_at")
    private int nowAt;
    /**
     * video_height and video_width read 0 when never set, so any ratio computed from them needs a
     * zero guard.
     */
    private int video_height;
    private int video_width;
    /**
     * The three audit statuses are independent ints that default to 0; nothing here checks them
     * against a fixed set of values.
     */
    private int voice_auth_status;//语音审核的状态
    private int video_auth_status;//视频审核的状态
    private int description_auth_status;//描述审核的状态
    /**
     * satisfaction_num is stored separately from voice_satisfied_num and video_satisfied_num;
     * nothing here adds the two per-medium counts into it.
     */
    private int satisfaction_num;
    private int voice_satisfied_num;//语音满意的人数
    private int video_satisfied_num;
    /**
     * voice_file_duration is an int, while voice_duration and video_duration are Strings; no
     * conversion between the two forms happens here.
     */
    private int voice_file_duration;//录音时长
    private String video_fragment_image;
    private String video_cover_image;

    private String video_duration;

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public int getVoice_file_duration() {
        return voice_file_duration;
    }

    public void setVoice_file_duration(int voice_file_duration) {
        this.voice_file_duration = voice_file_duration;
    }

    public int getDescription_auth_status() {
        return description_auth_status;
    }

    public void setDescription_auth_status(int description_auth_status) {
        this.description_auth_status = description_auth_status;
    }

    /**
     * Reads is_accept_stranger, which is declared just below these accessors.
     */
    public int getIs_accept_stranger() {
        return is_accept_stranger;
    }

    public void setIs_accept_stranger(int is_accept_stranger) {
        this.is_accept_stranger = is_accept_stranger;
    }

    private int is_accept_stranger;//是否接受陌生人
    private int apple_stable_version;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public int getVideo_auth_status() {
        return video_auth_status;
    }

    public void setVideo_auth_status(int video_auth_status) {
        this.video_auth_status = video_auth_status;
    }

    public int getVoice_satisfied_num() {
        return voice_satisfied_num;
    }

    public void setVoice_satisfied_num(int voice_satisfied_num) {
        this.voice_satisfied_num = voice_satisfied_num;
    }

    public int getVideo_satisfied_num() {
        return video_satisfied_num;
    }

    /**
     * The parameter is named satisfied_num, but it writes only video_satisfied_num and leaves
     * satisfaction_num untouched.
     */
    public void setVideo_satisfied_num(int satisfied_num) {
        this.video_satisfied_num = satisfied_num;
    }

    public int getSatisfaction_num() {
        return satisfaction_num;
    }

    public void setSatisfaction_num(int satisfaction_num) {
        this.satisfaction_num = satisfaction_num;
    }

    /**
     * This setter sits apart from getVoice_auth_status, which appears further down; both work on
     * the same field.
     */
    public void setVoice_auth_status(int auth_voice_status) {
        this.voice_auth_status = auth_voice_status;
    }

    public String getVideo_cover_image() {
        return video_cover_image;
    }

    public void setVideo_cover_image(String video_cover_image) {
        this.video_cover_image = video_cover_image;
    }

    public String getVideo_fragment_image() {
        return video_fragment_image;
    }

    public void setVideo_fragment_image(String video_fragment_image) {
        this.video_fragment_image = video_fragment_image;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_start_time() {
        return video_start_time;
    }

    public void setVideo_start_time(int video_start_time) {
        this.video_start_time = video_start_time;
    }

    public int getVoice_start_time() {
        return voice_start_time;
    }

    public void setVoice_start_time(int voice_start_time) {
        this.voice_start_time = voice_start_time;
    }

    public String getVoice_tab() {
        return voice_tab;
    }

    public void setVoice_tab(String voice_tab) {
        this.voice_tab = voice_tab;
    }

    public List<GiftB> getVideo_gifts() {
        return video_gifts;
    }

    public void setVideo_gifts(List<GiftB> vieo_gifts) {
        this.video_gifts = vieo_gifts;
    }

    public String getVoice_duration() {
        return voice_duration;
    }

    public void setVoice_duration(String voice_duration) {
        this.voice_duration = voice_duration;
    }

    /**
     * Accessors for nowAt; they bypass the now_at JSON name, which applies only during Gson
     * mapping.
     */
    public int getNow_atX() {
        return nowAt;
    }

    public void setNow_atX(int now_at) {
        this.nowAt = now_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(List<Integer> call_duration) {
        this.call_duration = call_duration;
    }

    public int getIs_accept_video() {
        return is_accept_video;
    }

    public void setIs_accept_video(int is_accept_video) {
        this.is_accept_video = is_accept_video;
    }

    public int getIs_accept_voice() {
        return is_accept_voice;
    }

    public void setIs_accept_voice(int is_accept_voice) {
        this.is_accept_voice = is_accept_voice;
    }

    public int getVoice_auth_status() {
        return voice_auth_status;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVoice_over_time() {
        return voice_over_time;
    }

    /**
     * The parameter over_time writes only voice_over_time; video_over_time has its own setter.
     */
    public void setVoice_over_time(int over_time) {
        this.voice_over_time = over_time;
    }

    public int getVideo_over_time() {
        return video_over_time;
    }

    public void setVideo_over_time(int video_over_time) {
        this.video_over_time = video_over_time;
    }

    /**
     * Declared after its accessors, which compile regardless because field order does not matter
     * in Java.
     */
    private int video_over_time;

    public List<String> getVoice_image_urls() {
        return voice_image_urls;
    }

    public void setVoice_image_urls(List<String> voice_image_urls) {
        this.voice_image_urls = voice_image_urls;
    }

    public UserDetailP getUser_info() {
        return user_info;
    }

    public void setUser_info(UserDetailP user_info) {
        this.user_info = user_info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    /**
     * description_key is stored next to description, but nothing here links or validates the two.
     */
    public String getDescription_key() {
        return description_key;
    }

    public void setDescription_key(String description_key) {
        this.description_key = description_key;
    }
}
