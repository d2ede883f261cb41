/*
 * Describes one side of a room PK: the room and user ids, nickname, small avatar, score, a
 * room_microphone value, two channel name and token pairs, and a list of RoomPkRankUserB entries.
 * Every member is a plain getter or setter, so values come back exactly as they were stored.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class RoomPkInfoB {

    /**
     * room_id : 178
     * uid : 101091
     * score : 30
     * room_microphone : 1
     */

    private int room_id;
    private int uid;
    private int id;
    private String nickname;
    private String avatar_small_url;
    private int score;
    /**
     * Kept as an int, like the sample value 1 above; the class attaches no meaning to it.
     */
    private int room_microphone;
    /**
     * The source and destination channel names each sit beside their own token. The class stores
     * the four strings independently and never checks that a name and its token were set together.
     */
    private String source_channel_name;
    private String source_token;
    private String dest_channel_name;
    private String dest_token;
    /**
     * Holds whatever list is set, including null; the getter hands back that same list, not a
     * copy.
     */
    private List<RoomPkRankUserB> rank_users;

    public String getSource_channel_name() {
        return source_channel_name;
    }

    public void setSource_channel_name(String source_channel_name) {
        this.source_channel_name = source_channel_name;
    }

    public String getSource_token() {
        return source_token;
    }

    public void setSource_token(String source_token) {
        this.source_token = source_token;
    }

    public String getDest_channel_name() {
        return dest_channel_name;
    }

    public void setDest_channel_name(String dest_channel_name) {
        this.dest_channel_name = dest_channel_name;
    }

    public String getDest_token() {
        return dest_token;
    }

    public void setDest_token(String dest_token) {
        this.dest_token = dest_token;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRoom_microphone() {
        return room_microphone;
    }

    public void setRoom_microphone(int room_microphone) {
        this.room_microphone = room_microphone;
    }

    public List<RoomPkRankUserB> getRank_users() {
        return rank_users;
    }

    public void setRank_users(List<RoomPkRankUserB> rank_users) {
        this.rank_users = rank_users;
    }
}
