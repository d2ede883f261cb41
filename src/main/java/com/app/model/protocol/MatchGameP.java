/*
 * Pairs a match_user profile with a list of games. Like MatchGameNoRecommendP, it is a plain
 * holder whose accessors pass values through unchanged.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MatchGameB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchGameP extends BaseProtocol {

    private int apple_stable_version;
    /**
     * Bound to the JSON key now_at by Gson's SerializedName, the same mapping
     * MatchGameNoRecommendP uses.
     */
    @SerializedName("now_at")
    private int now_atX;
    private UserDetailP match_user;
    /**
     * Elements use MatchGameB's nested GamesBean type; the list is null until set and is returned
     * without copying.
     */
    private List<MatchGameB.GamesBean> games;

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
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

    public List<MatchGameB.GamesBean> getGames() {
        return games;
    }

    public void setGames(List<MatchGameB.GamesBean> games) {
        this.games = games;
    }


}
