/*
 * One entry of a follow list: the acting user (user_id, nickname, avatar), interact_type, tip and
 * more texts, an int created_at, and its FollowJokesItemB items. All fields are read-only by
 * getter, but getList returns the held list itself, so changes to it change this entry; it is null
 * if never filled.
 */
package com.app.jokes.protocol.model;

import java.util.List;

public class FollowJokesListB {
    private String id;
    private String interact_type;
    private String avatar_small_url;
    private String nickname;
    private String tip_text;
    private String more_dsc_text;
    private int user_id;
    private int created_at;
    private List<FollowJokesItemB> list;

    public String getId() {
        return id;
    }

    public String getInteract_type() {
        return interact_type;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTip_text() {
        return tip_text;
    }

    public String getMore_dsc_text() {
        return more_dsc_text;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public List<FollowJokesItemB> getList() {
        return list;
    }
}
