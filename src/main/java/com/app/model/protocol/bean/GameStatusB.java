package com.app.model.protocol.bean;

public class GameStatusB {
    private String game_status;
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
}
