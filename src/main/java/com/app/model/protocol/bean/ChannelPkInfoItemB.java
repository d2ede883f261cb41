/*
 * Holds one side of a channel PK: avatar URL, relay user id, room user id, score, room id and a
 * ranked member list. avatar_url starts as "" and rank_user_list as an empty ArrayList, so both
 * are non-null until a setter passes null.
 */
package com.app.model.protocol.bean;

import java.util.ArrayList;
import java.util.List;

public class ChannelPkInfoItemB {
    private String avatar_url = "";
    private int medie_relay_user_id;
    private int room_user_id;
    private int score;
    private int room_id;
    /**
     * getRank_user_list returns this same list object, so adding to the returned list changes this
     * item. setRank_user_list swaps in the caller's list without copying it.
     */
    private List<MemberB> rank_user_list = new ArrayList<>();

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getMedie_relay_user_id() {
        return medie_relay_user_id;
    }

    public List<MemberB> getRank_user_list() {
        return rank_user_list;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getRoom_user_id() {
        return room_user_id;
    }

    public int getScore() {
        return score;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setMedie_relay_user_id(int medie_relay_user_id) {
        this.medie_relay_user_id = medie_relay_user_id;
    }

    public void setRank_user_list(List<MemberB> rank_user_list) {
        this.rank_user_list = rank_user_list;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setRoom_user_id(int room_user_id) {
        this.room_user_id = room_user_id;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
