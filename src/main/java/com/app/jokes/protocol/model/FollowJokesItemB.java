/*
 * One item inside a FollowJokesListB: title, avatar, counts, description and ids, all read-only.
 * The counts are strings here, unlike the int counts of TopicInfoB, so parse them before any
 * arithmetic; user_id alone is an int.
 */
package com.app.jokes.protocol.model;

public class FollowJokesItemB {
    private String title;
    private String avatar_small_url;
    private String feed_num;
    private String browse_num;
    private String desc;
    private String feed_id;
    private String feed_topic_id;
    private int user_id;

    public String getTitle() {
        return title;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getFeed_num() {
        return feed_num;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public String getDesc() {
        return desc;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getFeed_topic_id() {
        return feed_topic_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
