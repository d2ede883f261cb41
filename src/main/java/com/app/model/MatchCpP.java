/*
 * Response model filled by Gson. It carries whether is_match_success holds, the other user's
 * details, a content text, an apple_stable_version number and a now_at number. Fields map to JSON
 * keys of the same name, with one exception below.
 */
package com.app.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.google.gson.annotations.SerializedName;

public class MatchCpP extends BaseProtocol {

    private int apple_stable_version;
    private boolean is_match_success;
    private UserDetailP other_user;
    /**
     * Reads the JSON key now_at into a field whose Java name differs.
     */
    @SerializedName("now_at")
    private int now_atX;
    private String content;


    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public String getContent() {
        return content;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public UserDetailP getOther_user() {
        return other_user;
    }

    public boolean isIs_match_success() {
        return is_match_success;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIs_match_success(boolean is_match_success) {
        this.is_match_success = is_match_success;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public void setOther_user(UserDetailP other_user) {
        this.other_user = other_user;
    }
}
