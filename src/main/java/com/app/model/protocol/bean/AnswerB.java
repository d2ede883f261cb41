/*
 * Holds seven values with getters, and only id also has a setter, so it is the one field code
 * outside can change after filling. like_num is a String rather than a number, and isIs_like maps
 * to the bean property is_like.
 */
package com.app.model.protocol.bean;

public class AnswerB {
    private String nickname;
    private String id;
    private String content;
    private boolean is_like;
    private String like_num;
    private String avatar_small_url;
    private String title;

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public String getTitle() {
        return title;
    }
}
