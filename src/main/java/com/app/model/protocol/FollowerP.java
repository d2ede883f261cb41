/*
 * Holds followers along with a separate follow_num count; the count is its own field, not computed
 * from the size of users, so the two need not agree.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FollowerB;

import java.util.List;

public class FollowerP extends BaseListProtocol {
    private int follow_num;
    private List<FollowerB> users;

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public List<FollowerB> getUsers() {
        return users;
    }

    public void setUsers(List<FollowerB> users) {
        this.users = users;
    }
}
