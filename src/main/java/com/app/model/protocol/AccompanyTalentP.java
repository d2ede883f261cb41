/*
 * Holds a list-style response that adds an integer apple_stable_version, a list of
 * TalentAuthHistoriesB entries and a now_at integer to BaseListProtocol, with nothing beyond plain
 * field reads and writes.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TalentAuthHistoriesB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccompanyTalentP extends BaseListProtocol {

    private int apple_stable_version;
    private List<TalentAuthHistoriesB> talent_auth_histories;

    /**
     * The Gson annotation binds the JSON key now_at to the camel-case field nowAt, which
     * getNow_atX and setNow_atX then read and write.
     */
    @SerializedName("now_at")
    private int nowAt;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public int getNow_atX() {
        return nowAt;
    }

    public void setNow_atX(int now_at) {
        this.nowAt = now_at;
    }

    public List<TalentAuthHistoriesB> getTalent_auth_histories() {
        return talent_auth_histories;
    }

    public void setTalent_auth_histories(List<TalentAuthHistoriesB> talent_auth_histories) {
        this.talent_auth_histories = talent_auth_histories;
    }
}
