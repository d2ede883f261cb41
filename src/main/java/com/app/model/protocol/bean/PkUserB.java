/*
 * Holds one user in a PK: id, nickname and small avatar URL, plus an int score.
 */
package com.app.model.protocol.bean;

public class PkUserB {
    private int score;
    private String nickname;
    private int id;
    private String avatar_small_url;

    public int getScore() {
        return score;
    }

    /**
     * Score is the only field with a setter, so it can be updated in place while the other fields
     * stay fixed.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public int getId() {
        return id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }
}
