/*
 * Holds a page of treasure-box prize histories along with a stable-version number and a "now_at"
 * value, extending BaseListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.TreasureBoxPrizeHistoriesB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TreasureHistoryP extends BaseListProtocol {

    private int apple_stable_version;

    /**
     * Gson reads the JSON key "now_at" into now_atX.
     */
    @SerializedName("now_at")
    private int now_atX;

    /**
     * The histories list is returned as stored, so it reads null when the setter was never called.
     */
    private List<TreasureBoxPrizeHistoriesB> treasure_box_prize_histories;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public List<TreasureBoxPrizeHistoriesB> getTreasure_box_prize_histories() {
        return treasure_box_prize_histories;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public void setTreasure_box_prize_histories(List<TreasureBoxPrizeHistoriesB> treasure_box_prize_histories) {
        this.treasure_box_prize_histories = treasure_box_prize_histories;
    }
}
