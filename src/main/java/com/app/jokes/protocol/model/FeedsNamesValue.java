/*
 * Public-field holder of post, type, topic and user ids.
 */
package com.app.jokes.protocol.model;

public class FeedsNamesValue {

    //帖子id
    public String id;

    //类型
    public String type;

    //主题的id
    public String feed_topic_id;

    //用户的id
    public int user_id;


}
