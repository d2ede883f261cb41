/*
 * Plain match payload with getter and setter pairs that return or overwrite values unchanged,
 * holding two UserDetailP objects, a URL, a channel name and two ints. It shares
 * apple_stable_version, now_atX and match_user with MatchGameP but has url, user and channel_name
 * instead of a games list.
 */
package com.app.model.protocol;

import com.google.gson.annotations.SerializedName;

public class MatchGameNoRecommendP extends BaseProtocol {

    private int apple_stable_version;
    private String url;
    /**
     * Gson reads and writes this field under the JSON key now_at, so renaming the Java field keeps
     * the wire name, while changing the annotation value changes it.
     */
    @SerializedName("now_at")
    private int now_atX;
    private UserDetailP match_user;
    private UserDetailP user;
    private String channel_name;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public UserDetailP getMatch_user() {
        return match_user;
    }

    public void setMatch_user(UserDetailP match_user) {
        this.match_user = match_user;
    }

    public UserDetailP getUser() {
        return user;
    }

    public void setUser(UserDetailP user) {
        this.user = user;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
}
