/*
 * Holds a talent's certification history reply: a stable-version number, a "now_at" value and one
 * TalentAuthHistoryB record, each with a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TalentAuthHistoryB;
import com.google.gson.annotations.SerializedName;

public class TalentVideoHistoryP extends BaseProtocol {

    private int apple_stable_version;

    /**
     * Gson reads the JSON key "now_at" into now_atX, so the mapping survives a rename of the Java
     * field.
     */
    @SerializedName("now_at")
    private int now_atX;

    private TalentAuthHistoryB talent_auth_history;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public TalentAuthHistoryB getTalent_auth_history() {
        return talent_auth_history;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public void setTalent_auth_history(TalentAuthHistoryB talent_auth_history) {
        this.talent_auth_history = talent_auth_history;
    }
}
