/*
 * Holds the talent certification summary: a stable-version number, video and voice certification
 * statuses, a "now_at" value and a description. Two helpers convert each status code into a
 * display label.
 */
package com.app.model.protocol;

import com.google.gson.annotations.SerializedName;

public class TalentListP extends BaseProtocol {

    private int apple_stable_version, video_auth_status, voice_auth_status;

    /**
     * Gson maps the JSON key "now_at" onto this field despite the different Java name.
     */
    @SerializedName("now_at")
    private int now_atX;

    private String description;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public String getDescription() {
        return description;
    }

    public int getNow_atX() {
        return now_atX;
    }

    /**
     * Codes 0 to 4 map to "未认证", "已通过", "未通过", "审核中" and "过期"; any other value, such as 5 or -1,
     * gives "" rather than null.
     */
    public String getVideoState() {
        return video_auth_status == 0 ? "未认证" : video_auth_status == 1 ? "已通过" : video_auth_status == 2 ? "未通过" : video_auth_status == 3 ? "审核中" :
                video_auth_status == 4 ? "过期" : "";
    }


    public int getVideo_auth_status() {
        return video_auth_status;
    }


    /**
     * Uses the same 0 to 4 table as getVideoState; for example, status 4 gives "过期".
     */
    public String getVoiceState() {
        return voice_auth_status == 0 ? "未认证" : voice_auth_status == 1 ? "已通过" : voice_auth_status == 2 ? "未通过" :
                voice_auth_status == 3 ? "审核中" : voice_auth_status == 4 ? "过期" : "";
    }

    public int getVoice_auth_status() {
        return voice_auth_status;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public void setVideo_auth_status(int video_auth_status) {
        this.video_auth_status = video_auth_status;
    }

    public void setVoice_auth_status(int voice_auth_status) {
        this.voice_auth_status = voice_auth_status;
    }
}
