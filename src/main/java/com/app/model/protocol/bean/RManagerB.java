/*
 * Mutable holder for one user entry, extending BaseProtocol: avatar urls, nickname, sex and id,
 * plus a deadline and a permanent flag. Each accessor reads or writes its field unchanged.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RManagerB extends BaseProtocol {
    private String avatar_small_url;
    private String avatar_url;
    /**
     * A long with no unit fixed by this class; it is stored apart from is_permanent, and nothing
     * here makes one depend on the other.
     */
    private long deadline;
    private boolean is_permanent;
    private String nickname;
    /**
     * Raw int code with no range check.
     */
    private int sex;
    private int user_id;

    public String getAvatar_small_url() {
        return this.avatar_small_url;
    }

    public String getAvatar_url() {
        return this.avatar_url;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public boolean isIs_permanent() {
        return this.is_permanent;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getSex() {
        return this.sex;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setIs_permanent(boolean is_permanent) {
        this.is_permanent = is_permanent;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
