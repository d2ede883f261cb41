/*
 * Describes the game hall: a list of scenes, the user's account, broadcast strings, game entries,
 * a stable-version number and the current time, on top of what BaseListProtocol holds. Each field
 * has a plain getter and setter with no checks.
 */
package com.app.model.protocol;

import com.app.model.GameScenesB;
import com.app.model.protocol.bean.GamesB;
import com.app.model.protocol.bean.UserAccount;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameHallP extends BaseListProtocol{
    private List<GameScenesB> scenes;//列表
    private UserAccount user_account;
    /**
     * Broadcasts arrive as bare strings, with no sender or timing attached.
     */
    private List<String> broadcasts;
    private List<GamesB> games;
    private int apple_stable_version;
    @SerializedName("now_at")
    private int now_atX;//当前时间
    public List<GamesB> getGames() {
        return games;
    }

    public void setGames(List<GamesB> games) {
        this.games = games;
    }

    public List<String> getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(List<String> broadcasts) {
        this.broadcasts = broadcasts;
    }

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public UserAccount getUser_account() {
        return user_account;
    }

    public void setUser_account(UserAccount user_account) {
        this.user_account = user_account;
    }

    public List<GameScenesB> getScenes() {
        return scenes;
    }

    public void setScenes(List<GameScenesB> scenes) {
        this.scenes = scenes;
    }

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }
}
