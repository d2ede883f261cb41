package com.app.model;

/**
 * Query of a user's detail: whose (user_id), how many feeds, and whether medals, ornaments and the
 * gift count (1 = yes) come with it.
 */
public class UserRequestParms {
    public int user_id;
    public int feed_num;
    public int need_medals;
    public int need_ornaments;
    public int need_user_gift_num;
}
