/*
 * One comment on a feed: author fields, content, an int created_at, a like count and whether it is
 * liked. Only the like count and the liked flag have setters, so those two are all that callers
 * can change; is_official is a public field read directly.
 */
package com.app.jokes.protocol.model;

import com.app.model.protocol.BaseProtocol;

public class FeedCommentB extends BaseProtocol {
    private String nickname;
    private String id;
    private String content;
    private int user_id;
    private String avatar_small_url;
    private int age;
    private int created_at;
    private int like_users_num;
    private boolean is_liked;
    private boolean has;
    private int sex;
    public boolean is_official;

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public int getAge() {
        return age;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getLike_users_num() {
        return like_users_num;
    }

    /**
     * Nothing ties this count to is_liked; whoever changes one must update the other.
     */
    public void setLike_users_num(int like_users_num) {
        this.like_users_num = like_users_num;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public boolean isHas() {
        return has;
    }

    public int getSex() {
        return sex;
    }
}
