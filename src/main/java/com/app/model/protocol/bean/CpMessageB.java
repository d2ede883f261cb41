/*
 * Carries a room-linked notice: a text, a flag for whether to show it, a room number and a url,
 * each stored and returned unchanged through its own getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class CpMessageB extends Form {

    private String cp_content;
    private boolean is_show_cp_notice;
    /**
     * A primitive int, so an unset room reads 0.
     */
    private int room_id;
    private String url;

    public String getCp_content() {
        return cp_content;
    }

    public void setCp_content(String cp_content) {
        this.cp_content = cp_content;
    }

    public boolean isIs_show_cp_notice() {
        return is_show_cp_notice;
    }

    public void setIs_show_cp_notice(boolean is_show_cp_notice) {
        this.is_show_cp_notice = is_show_cp_notice;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
