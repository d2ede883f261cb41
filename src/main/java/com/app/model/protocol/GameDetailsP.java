/*
 * Holds one game's details: its scene, the user's account, icon URL, rule text, rank, win count, a
 * stable-version number and the current time. Each field has a plain getter and setter, and one
 * field is mapped to a different JSON key by Gson's annotation.
 */
package com.app.model.protocol;

import com.app.model.GameScenesB;
import com.app.model.protocol.bean.UserAccount;
import com.google.gson.annotations.SerializedName;

public class GameDetailsP extends BaseProtocol{

    private GameScenesB scenes;
    private UserAccount user_account;
    private String icon_url;
    private String rule_text;
    private int rank;
    private int win_num;
    /**
     * A plain int; any comparison against the running app's version is left to callers.
     */
    private int apple_stable_version;
    /**
     * Gson reads and writes the JSON key now_at into now_atX, so the field can be renamed without
     * changing the wire name; the accessors use the X-suffixed name.
     */
    @SerializedName("now_at")
    private int now_atX;//当前时间
    public UserAccount getUser_account() {
        return user_account;
    }

    public void setUser_account(UserAccount user_account) {
        this.user_account = user_account;
    }

    public GameScenesB getScenes() {
        return scenes;
    }

    public void setScenes(GameScenesB scenes) {
        this.scenes = scenes;
    }

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }
   public int getWin_num() {
        return win_num;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }
   public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRule_text() {
        return rule_text;
    }

    public void setRule_text(String rule_text) {
        this.rule_text = rule_text;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }
}
