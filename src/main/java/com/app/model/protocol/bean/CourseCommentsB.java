/*
 * Serializable holder of four strings (score, nickname, content and avatar_small_url), each with a
 * getter and a setter. It implements Serializable without declaring serialVersionUID, so Java
 * computes the version from the class structure, and adding or removing members changes it. score
 * is text, not a number.
 */
package com.app.model.protocol.bean;

public class CourseCommentsB implements java.io.Serializable {
    private String score;
    private String nickname;
    private String content;
    private String avatar_small_url;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
}
