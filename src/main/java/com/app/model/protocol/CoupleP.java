/*
 * Holds one page of a ranking of pairs. It adds to its list base a current rank, a rank change, a
 * has-pair flag, a rank label and the users list. All access goes through plain getters and
 * setters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CoupleB;

import java.util.List;

public class CoupleP extends BaseListProtocol {
    private int current_rank;
    /**
     * Kept as a separate int from current_rank; nothing here computes one from the other.
     */
    private int changed_rank;
    private boolean has_cp;
    private String current_rank_text;
    private List<CoupleB> users;

    public int getCurrent_rank() {
        return current_rank;
    }

    public void setCurrent_rank(int current_rank) {
        this.current_rank = current_rank;
    }

    public int getChanged_rank() {
        return changed_rank;
    }

    public void setChanged_rank(int changed_rank) {
        this.changed_rank = changed_rank;
    }

    public boolean isHas_cp() {
        return has_cp;
    }

    public void setHas_cp(boolean has_cp) {
        this.has_cp = has_cp;
    }

    public String getCurrent_rank_text() {
        return current_rank_text;
    }

    public void setCurrent_rank_text(String current_rank_text) {
        this.current_rank_text = current_rank_text;
    }

    public List<CoupleB> getUsers() {
        return users;
    }

    public void setUsers(List<CoupleB> users) {
        this.users = users;
    }
}
