package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * The status of one game, keyed by its game id; the natural order is by game id.
 */
public class GameStatusB implements Comparable<GameStatusB> {
    @DatabaseField(columnName = "gamestatus")
    private String game_status;
    @DatabaseField(columnName = "gameid", id = true)
    private String game_id;

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    @Override
    public int compareTo(GameStatusB other) {
        String a = game_id == null ? "" : game_id;
        String b = other.game_id == null ? "" : other.game_id;
        return a.compareTo(b);
    }
}
